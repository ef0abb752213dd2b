/*
 * Handles the password-check response for BeepInputDataActivity. It first clears the progress
 * dialog. It then either records the password and moves on to registration, or shows the server's
 * description as an error.
 */
package app.im

import ak.net.BaseResponse
import android.widget.TextView
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.functions.Consumer

internal class SignResultConsumer(
        private val activity: BeepInputDataActivity,
        private val password: String
) : Consumer<BaseResponse> {

    override fun accept(signResult: BaseResponse) {
        activity.iBaseActivity.dismissPGDialog()

        if (signResult.returnCode == 0) {
            // SignUpResultConsumer reads the password from this same reqSignUpResult record; if
            // the record is null, nothing is stored but register still runs.
            AppConfigManager.getInstance().reqSignUpResult?.password = password
            activity.register()
        } else {
            activity.findViewById<TextView>(ViewIds.error_pwd).text = signResult.description
        }
    }
}
