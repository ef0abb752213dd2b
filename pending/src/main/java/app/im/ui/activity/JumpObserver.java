/*
 * Ties an Rx String stream to JumpActivity: subscribing opens a please-wait dialog through
 * showPGDialog, each emitted string goes to jumpTo, and completion or an error closes the dialog
 * again.
 */
package app.im.ui.activity;

import app.im.StringRes;
import ak.rx.BaseObserver;

import io.reactivex.disposables.Disposable;

class JumpObserver extends BaseObserver<String> {

    final JumpActivity activity;

    JumpObserver(JumpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        this.activity.getIBaseActivity().showPGDialog(null, this.activity.getString(StringRes.please_wait));
    }

    @Override
    public void onNext(String s) {
        this.activity.jumpTo(s);
    }

    @Override
    public void onError(Throwable e) {
        // An error is not reported to the user here; the dialog is only closed.
        this.activity.getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void onComplete() {
        this.activity.getIBaseActivity().dismissPGDialog();
    }

}
