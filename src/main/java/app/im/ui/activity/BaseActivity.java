package app.im.ui.activity;

import io.reactivex.disposables.Disposable;

/**
 * The base of the swipe-back screens: OldActivity's wiring to BaseActivityImpl.
 */
public class BaseActivity extends OldActivity {

    /** A screen's timed task, disposed with the screen by the screen itself. */
    protected Disposable _task;

    /** Closes the screen when no user is signed in any more (e.g. it was reopened after a logout). */
    protected void finishWhenUnSe() {
        if (ak.im.sdk.manager.UserManager.getInstance().getUserMe() == null) {
            finish();
        }
    }
}
