package app.im.ui.activity;

import ak.rx.BaseObserver;

/**
 * A desktop-session request from the main screen's menu: every outcome clears isLoading, so the
 * next request may run; a subclass handles the answer.
 */
abstract class DesktopSessionsQueryObserver<T> extends BaseObserver<T> {
    final MainActivity activity;

    DesktopSessionsQueryObserver(MainActivity activity) {
        this.activity = activity;
    }

    /** Handles the answer, isLoading already cleared. */
    abstract void handle(T answer);

    @Override
    public void onNext(T answer) {
        activity.isLoading = false;
        handle(answer);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.isLoading = false;
    }

    @Override
    public void onComplete() {
        activity.isLoading = false;
    }
}
