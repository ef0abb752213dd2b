/*
 * Reacts to broadcasts for the chat screen. It closes the screen when the peer's user key changes,
 * or when system dialogs close or the screen turns off while a security window has auto-close on.
 * It reapplies the security theme on a security refresh or mode change, and it reroutes audio when
 * a headset is plugged in or unplugged. Actions are tested one at a time, so each broadcast gets
 * at most one reaction.
 */
package app.im.ui.activity;

import ak.im.sdk.manager.AppConfigManager;
import app.im.utils.Logger;
import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseChatReceiver extends BroadcastReceiver {
   final BaseChatActivity activity;

   BaseChatReceiver(BaseChatActivity activity) {
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.i("BaseChatActivity", "receive a action:" + action);
      if(AppConstants.ACTION_USER_KEY_MODIFIED.equals(action)) {
         String jid = intent.getStringExtra("aim_user");
         Logger.d("BaseChatActivity", "modify user key,jid:" + jid);
         // Only a single chat whose peer matches the jid in the extra is closed; group chats
         // ignore key changes.
         if("single".equals(this.activity.chatType) && jid.equals(this.activity.getWith())) {
            this.activity.finish();
         }
      } else {
         if(AppConstants.ACTION_SECURITY_REFRESH.equals(action)) {
            this.activity.applySecurityTheme();
            return;
         }

         if(AppConstants.ACTION_SEC_MODE_CHANGED.equals(action)) {
            this.activity.applySecurityTheme();
            return;
         }

         if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action) || "android.intent.action.SCREEN_OFF".equals(action)) {
            if(this.activity.mIsSecurityWindow && AppConfigManager.getInstance().isSecurityAutoClose()) {
               this.activity.finish();
               return;
            }

            return;
         }

         if("android.intent.action.HEADSET_PLUG".equals(action) && intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 0);
            // State 1 is plugged in and 0 is unplugged; any other value, or a missing state extra,
            // leaves audio routing as it is.
            if(state == 1) {
               this.activity.audioPlayChangeToHeadset();
               return;
            }

            if(state == 0) {
               this.activity.onHeadsetUnplugged();
               return;
            }
         }
      }

   }
}
