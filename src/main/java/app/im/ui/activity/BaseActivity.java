package app.im.ui.activity;

import io.reactivex.disposables.Disposable;

/**
 * The base of the swipe-back screens: OldActivity's wiring to BaseActivityImpl.
 */
public class BaseActivity extends OldActivity {

    /** A screen's timed task, disposed with the screen by the screen itself. */
    protected Disposable _task;
}
