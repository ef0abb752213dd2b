/*
 * Handles a resent sign-up request. The new result, given the phone of the earlier one, replaces
 * the stored result whatever its code, and the send count rises. Code 0 restarts the countdown and
 * disables the code button. Other codes re-enable the button and show the server's description.
 */
package app.im.ui.activity

import android.widget.TextView
import app.im.IdRes2
import ak.im.module.SignUpResult
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.functions.Consumer

internal class SmsSignUpConsumer(private val owner: SmsCodeButtonListener, private val signResult: SignUpResult) : Consumer<SignUpResult> {
    override fun accept(result: SignUpResult) {
        result.phone = signResult.phone
        AppConfigManager.getInstance().reqSignUpResult = result
        owner.activity.smsSendCount++
        owner.activity.iBaseActivity.dismissPGDialog()
        if (result.returnCode == 0) {
            owner.activity.cancelTimer()
            owner.activity.startTimerDown()
            owner.activity.findViewById<TextView>(IdRes2.obtainSMSCode).isEnabled = false
        } else {
            owner.activity.findViewById<TextView>(IdRes2.obtainSMSCode).isEnabled = true
            owner.activity.showErrorMessage(result.description)
        }
    }
}
