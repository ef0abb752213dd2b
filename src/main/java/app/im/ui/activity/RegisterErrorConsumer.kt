/*
 * Handles a failed registration check: it hides the progress dialog, re-enables the continue
 * button and shows the error text on a red background.
 */
package app.im.ui.activity

import android.view.View
import android.widget.TextView
import app.im.ColorRes
import app.im.IdRes2
import io.reactivex.functions.Consumer

class RegisterErrorConsumer(private val activity: BeepRegisterActivity): Consumer<Throwable> {

    override fun accept(e: Throwable) {

        activity.iBaseActivity.dismissPGDialog()
        val signContinue = activity.findViewById<TextView>(IdRes2.sign_continue)
        signContinue.isEnabled = true
        val mErrorTxt = activity.findViewById<TextView>(IdRes2.error_code)
        // Falls back to toString() when the throwable has no message, so the error text is never
        // left blank.
        mErrorTxt.text = e.message ?: e.toString()
        activity.findViewById<View>(IdRes2.errorCode).setBackgroundResource(ColorRes.red_f4)
    }


}
