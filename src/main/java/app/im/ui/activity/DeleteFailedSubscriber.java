/*
 * Observes the result string of a delete and posts a delete-failed toast event on the event bus
 * for any result other than "success", including null.
 */
package app.im.ui.activity;

import ak.event.ToastEventFactory;
import app.im.StringRes;
import app.im.utils.EventBusHelper;
import ak.rx.BaseObserver;

class DeleteFailedSubscriber extends BaseObserver<String> {
   final BaseChatActivity activity;

   DeleteFailedSubscriber(BaseChatActivity activity) {
      this.activity = activity;
   }

   public void onNext(String result) {
      if(!"success".equals(result)) {
         EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.delete_failed));
      }

   }
}
