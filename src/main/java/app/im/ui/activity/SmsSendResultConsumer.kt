/*
 * Handles the result of sending an SMS code. It counts the attempt and passes the result to
 * handleResult. It calls onSmsCodeSent only for return code 0, and hides the progress dialog last.
 */
package app.im.ui.activity

import ak.im.module.ResetPwdResult
import io.reactivex.functions.Consumer

internal class SmsSendResultConsumer(private val presenter: SmsCodeButtonListener): Consumer<ResetPwdResult> {

    override fun accept(data: ResetPwdResult) {

        presenter.activity.smsSendCount++
        presenter.activity.handleResult(data, false)

        if (data.returnCode == 0) {

            presenter.activity.onSmsCodeSent()
        }
        presenter.activity.iBaseActivity.dismissPGDialog()
    }

}
