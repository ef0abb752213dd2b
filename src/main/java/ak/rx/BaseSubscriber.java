package ak.rx;

/**
 * A disposable Observer for screens (same behaviour as BaseObserver: errors logged, completion
 * ignored unless overridden).
 */
public abstract class BaseSubscriber<T> extends BaseObserver<T> {
}
