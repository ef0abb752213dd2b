/*
 * Finishes the sign-up screen after a successful registration response and prepares automatic
 * login. From the stored sign-up record it saves the password both as an MD5 hash and encrypted
 * with the RSA public key, then posts an AutoLoginEvent. A non-zero return code leaves the screen
 * open and shows the description on error_name.
 */
package app.im

import ak.event.AutoLoginEvent
import ak.net.BaseResponse
import android.widget.TextView
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import app.comm.CryptoUtils
import io.reactivex.functions.Consumer

internal class SignUpResultConsumer(
        private val activity: BeepInputDataActivity,
        private val userName: String,
        private val phone: String,
        private val password: String,
        private val confirmPassword: String,
        private val verifyCode: String,
        private val nickName: String
) : Consumer<BaseResponse> {

    override fun accept(returnData: BaseResponse) {
        if (returnData.returnCode == 0) {
            // finish only schedules the activity to close, so the steps below still run in this
            // call.
            activity.finish()
            // If no sign-up record is held, no password is saved and no AutoLoginEvent is sent.
            AppConfigManager.getInstance().reqSignUpResult?.apply {
                // password here is the sign-up result's stored password
                val md5Psd = CryptoUtils.MD5Encode(password)
                val rsaPsd = AKeyManager.getInstance()
                        .encryptPasswordByPublicKey(password)
                AppConfigManager.getInstance().savePassword(md5Psd, rsaPsd)
                EventBusHelper.sendEvent(AutoLoginEvent("auto_login_after_sign_up"))
            }
        } else {
            Logger.w(activity.TAG, "check error:" + returnData.description)
            activity.findViewById<TextView>(ViewIds.error_name).text = returnData.description
        }
    }
}
