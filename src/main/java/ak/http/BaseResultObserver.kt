package ak.http

import ak.application.AKApplication
import ak.im.uitls.ToastUtils
import ak.net.BaseResponse
import app.im.R
import app.im.ui.activity.IBaseActivity
import app.im.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of an app-server reply: return code 0 goes to onHandleSuccess, any other code to
 * onHandleFailure with the server's description. A failure or error is shown as a toast (through
 * activity when given, else from the application).
 */
abstract class BaseResultObserver<T : BaseResponse> @JvmOverloads constructor(
    private val activity: IBaseActivity? = null
) : Observer<T> {

    abstract fun onHandleSuccess(t: T)

    open fun onHandleFailure(msg: String?) {
        Logger.w("BaseResultObserver", "request failed: $msg")
        toast(msg)
    }

    override fun onNext(t: T) {
        if (t.returnCode == 0) {
            onHandleSuccess(t)
        } else {
            onHandleFailure(t.description)
        }
    }

    override fun onError(throwable: Throwable) {
        Logger.w("BaseResultObserver", "request error: $throwable")
        toast(throwable.message)
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    private fun toast(msg: String?) {
        val text = if (msg.isNullOrEmpty()) AKApplication.getInstance().getString(R.string.unknown_error) else msg
        if (activity != null) {
            activity.showToast(text)
        } else {
            ToastUtils.showToast(AKApplication.getInstance(), text)
        }
    }
}
