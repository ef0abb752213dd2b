/*
 * Result consumer for the PIN reset: a result code equal to the string "0" means success, which
 * shows a toast and closes the screen; any other code puts resultValue into the error hint.
 */
package app.im.ui.activity

import app.im.StringRes
import app.im.utils.Logger
import com.sxca.mybsdk.vo.Result
import io.reactivex.functions.Consumer

internal class ResetPinResultConsumer(private val activity: ResetPinActivity) : Consumer<Result> {
    override fun accept(t: Result) {
        // Logs the thread name, so it shows which scheduler delivers the result.
        Logger.w(ResetPinActivity::class.java.name, "should be main thread in sub:" + Thread.currentThread().name)
        if ("0" == t.resultCode) {
            activity.iBaseActivity.showToast(StringRes.reset_pin_success) //保存成功
            activity.finish()
        } else {
            activity.setErrorHint(t.resultValue)
        }
    }
}
