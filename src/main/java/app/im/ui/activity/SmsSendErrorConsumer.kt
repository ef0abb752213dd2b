/*
 * Handles a failed SMS code send. It still counts the attempt, hides the progress dialog and logs
 * the error. An AKHttpException's message is shown as is, which requires it to be non-null. Any
 * other error shows the generic network failure string.
 */
package app.im.ui.activity

import app.im.StringRes
import ak.im.module.AKHttpException
import app.im.utils.Logger
import io.reactivex.functions.Consumer

internal class SmsSendErrorConsumer(private val presenter: SmsCodeButtonListener): Consumer<Throwable> {

    override fun accept(e: Throwable) {

        presenter.activity.smsSendCount++
        presenter.activity.iBaseActivity.dismissPGDialog()
        Logger.w("InputSMSCodeActivity", "check error:" + e.message)

        if (e is AKHttpException) {
            presenter.activity.showError(e.message!!)
        } else {
            presenter.activity.showErrorRes(StringRes.net_err_op_failed)
        }
    }

}
