/*
 * Closes the video preview in response to broadcasts. Screen off always closes it. A
 * destroy-message broadcast closes it when its message has the same unique id as the one shown. An
 * unstable-call status closes it when the state is "callstate_destroy". All other actions are
 * ignored.
 */
package app.im.ui.activity;

import ak.event.ToastEventFactory;
import app.im.StringRes;
import ak.im.module.ChatMessage;
import ak.im.module.UnStableCallInfo;
import ak.im.receiver.UnStableChatStatusReceiver;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoPreviewReceiver extends BroadcastReceiver {
   final VideoPreviewActivity activity;

   VideoPreviewReceiver(VideoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("android.intent.action.SCREEN_OFF".equals(action)) {
         this.activity.finish();
      } else {
         ChatMessage message;
         if(AppConstants.ACTION_DESTROY_MESSAGE.equals(action)) {
            message = (ChatMessage)intent.getParcelableExtra("message.prop.type.chat");
            // A missing message extra, or no message being shown, stops here before getUniqueId is
            // called.
            if(null == this.activity.chatMessage || null == message) {
               return;
            }

            if(message.getUniqueId().equals(this.activity.chatMessage.getUniqueId())) {
               Logger.d("VideoPreviewActivity", "receive destroy msg cmd:" + message);
               EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.sender_had_destoried_video));
               // Only this branch posts a toast and sets isOnPaused; the other closing paths just
               // finish.
               this.activity.isOnPaused = true;
               this.activity.finish();
            }
         } else if(AppConstants.ACTION_UNSTABLE_CALL_STATUS.equals(action)) {
            UnStableCallInfo callInfo = (UnStableCallInfo)intent.getParcelableExtra(UnStableChatStatusReceiver.KEY_CALL_INFO);
            if(null == callInfo) {
               return;
            }

            // Any other call state, or a missing call info extra, leaves the preview open.
            if(callInfo.getState().equals("callstate_destroy")) {
               this.activity.finish();
            }
         }
      }

   }
}
