/*
 * Handles a failed request for a registration code. It counts the attempt, hides the progress
 * dialog, shows the error under the phone field and re-enables the get-code button.
 */
package app.im.ui.activity

import android.view.View
import android.widget.TextView
import app.im.ColorRes
import app.im.IdRes2
import io.reactivex.functions.Consumer

internal class BeepRegisterErrorConsumer(private val activity: BeepRegisterActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.smsSendCount++
        activity.iBaseActivity.dismissPGDialog()
        // Falls back to toString when the throwable carries no message.
        activity.findViewById<TextView>(IdRes2.error_code_phone).setText(throwable.message ?: throwable.toString())
        activity.findViewById<View>(IdRes2.errorPhone).setBackgroundResource(ColorRes.red_f4)
        activity.findViewById<TextView>(IdRes2.get_code).isEnabled = true
    }
}
