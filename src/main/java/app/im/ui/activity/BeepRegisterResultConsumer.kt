/*
 * Handles the sign-up request reply for the given phone. On return code 0 it stores the result in
 * AppConfigManager for later steps; if SMS is supported, it also restarts the countdown and
 * disables the get-code button. Any other code shows an error under the phone field. That error is
 * a fixed message when the user already exists, and otherwise the server's description.
 */
package app.im.ui.activity

import android.view.View
import android.widget.TextView
import app.im.ColorRes
import app.im.IdRes2
import app.im.StringRes
import ak.im.module.SignUpResult
import ak.im.sdk.manager.AppConfigManager
import app.im.utils.Logger
import io.reactivex.functions.Consumer

internal class BeepRegisterResultConsumer(private val activity: BeepRegisterActivity, private val phone: String) : Consumer<SignUpResult> {
    override fun accept(result: SignUpResult) {
        activity.iBaseActivity.dismissPGDialog()
        if (result.returnCode == 0) {
            // The phone is attached before storing so that later steps, such as
            // SmsCodeButtonListener, can read it back from the stored result.
            result.phone = phone
            AppConfigManager.getInstance().reqSignUpResult = result
            if (AppConfigManager.isSupportSmsService()) {
                activity.cancelTimer()
                activity.startTimerDown()
                activity.findViewById<TextView>(IdRes2.get_code).isEnabled = false
            } else {
                Logger.d("BeepRegisterActivity", "dont support register")
            }
        } else {
            //show error info back from remote server.
            if ("sign_up_user_exist" == result.description) {
                activity.findViewById<TextView>(IdRes2.error_code_phone).text = activity.getString(StringRes.message_existed_username)
                activity.findViewById<View>(IdRes2.errorPhone).setBackgroundResource(ColorRes.red_f4)
            } else {
                activity.findViewById<TextView>(IdRes2.error_code_phone).text = result.description
                activity.findViewById<View>(IdRes2.errorPhone).setBackgroundResource(ColorRes.red_f4)
            }
        }
    }

}
