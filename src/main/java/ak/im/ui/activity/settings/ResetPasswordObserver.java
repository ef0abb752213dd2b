/*
 * Observes a Boolean reset result. Success closes the reset activity and failure leaves it open.
 * In both cases a toast event with the matching message is posted through the event bus. Errors
 * are only printed, and completion is ignored.
 */
package ak.im.ui.activity.settings;

import app.im.StringRes;
import app.im.utils.EventBusHelper;
import app.im.utils.StringUtils;
import ak.event.ToastEventFactory;
import ak.rx.BaseObserver;

class ResetPasswordObserver extends BaseObserver<Boolean> {
    final ResetAKeyAndPasswordActivity activity;

    ResetPasswordObserver(ResetAKeyAndPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        //ignore
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Boolean success) {
        String text;
        if (success) {
            text = StringUtils.getStrByResId(StringRes.reset_akey_password_succ);
            activity.finish();
        } else {
            text = StringUtils.getStrByResId(StringRes.reset_akey_password_failure);
        }
        // The toast is posted in both branches, after finish() on success, so a message is sent
        // even when the screen has just closed.
        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(text));
    }
}
