package ak.rx;

import java.util.concurrent.atomic.AtomicReference;

import app.im.utils.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * An Observer that can be disposed from outside; completion does nothing and errors are logged
 * unless a subclass handles them.
 */
public abstract class BaseObserver<T> implements Observer<T>, Disposable {

    private final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("BaseObserver", "error: " + e);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    /** Hands the value to onResultOK; subclasses may take onNext over instead. */
    @Override
    public void onNext(T t) {
        onResultOK(t);
    }

    /** Called with each value when the subclass keeps the default onNext. */
    protected void onResultOK(T t) {
    }
}
