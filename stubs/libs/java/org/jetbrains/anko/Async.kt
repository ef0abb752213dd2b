// Stand-in for Anko Commons (org.jetbrains.anko), which no registry here serves: the async helpers
// the app calls (doAsync, uiThread, attempt), with Anko's behaviour.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The receiver of a doAsync block: a weak reference to the object it was started on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** The outcome of [attempt]: the value, or the error the block threw. */
data class AttemptResult<out T>(val value: T?, val error: Throwable?) {
    val isError: Boolean get() = error != null
}

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "anko-async").apply { isDaemon = true } }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

/** Runs [task] on a background thread; an exception goes to [exceptionHandler]. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = crashLogger, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t)
        }
    }
}

/**
 * Runs [f] on the main thread with the receiver, unless the receiver is gone (or is an activity that
 * is finishing); returns whether it was run or posted.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.getMainLooper() == Looper.myLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}

/** Runs [f] and catches what it throws. */
inline fun <T, R> T.attempt(f: T.() -> R): AttemptResult<R> {
    var value: R? = null
    var error: Throwable? = null
    try {
        value = f()
    } catch (t: Throwable) {
        error = t
    }
    return AttemptResult(value, error)
}
