package ak.rx;

import app.im.utils.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that can be disposed from outside; completion does nothing and errors are logged
 * unless a subclass handles them. One observer may watch several sources (two buttons' clicks):
 * disposing it ends them all.
 */
public abstract class BaseObserver<T> implements Observer<T>, Disposable {

    private final CompositeDisposable upstreams = new CompositeDisposable();

    @Override
    public void onSubscribe(Disposable d) {
        upstreams.add(d);
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("BaseObserver", "error: " + e);
        error(e);
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    /** Called with each error (wrapped) when the subclass keeps the default onError(Throwable). */
    protected void onError(ApiException ex) {
    }

    @Override
    public void onComplete() {
        complete();
    }

    /** Called with each error, before onError(ApiException). */
    public void error(Throwable e) {
    }

    /** Called on completion. */
    public void complete() {
    }

    /** Called with each value, before onResultOK. */
    public void next(T t) {
    }

    @Override
    public void dispose() {
        upstreams.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstreams.isDisposed();
    }

    /** Hands the value to onResultOK; subclasses may take onNext over instead. */
    @Override
    public void onNext(T t) {
        next(t);
        onResultOK(t);
        onSuccess(t);
    }

    /** Called with each value, after onResultOK, when the subclass keeps the default onNext. */
    protected void onSuccess(T t) {
    }

    /** Called with each value when the subclass keeps the default onNext. */
    protected void onResultOK(T t) {
    }
}
