/*
 * Handles a failed sign-up resend. It counts the attempt, hides the dialog, shows the error and
 * re-enables the code button.
 */
package app.im.ui.activity

import android.widget.TextView
import app.im.IdRes2
import io.reactivex.functions.Consumer

internal class SmsSendErrorConsumer2(private val owner: SmsCodeButtonListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The count rises even on failure.
        owner.activity.smsSendCount++
        owner.activity.iBaseActivity.dismissPGDialog()
        owner.activity.showErrorMessage(throwable.message ?: throwable.toString())

        owner.activity.findViewById<TextView>(IdRes2.obtainSMSCode).isEnabled = true
    }
}
