/*
 * Sends the sign-up for InputProfilesActivity. It completes the stored SignUpResult with the
 * password and nickname, copies its phone onto AppConfigManager, and posts a SignUpRequest
 * carrying key data and a serial from AKeyManager. SignUpDataMapper maps the reply off the main
 * thread, and SignUpResultConsumer handles it on the main thread.
 */
package app.im.ui.activity

import ak.im.module.SignUpRequest
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import app.im.SignUpDataMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the sign-up of the profile screen: the checked request with the password, the nickname
 * and a new software key; the reply goes to SignUpResultConsumer.
 */
class InputProfilesController(val activity: InputProfilesActivity) {

    fun signUp(nickname: String, password: String) {
        // No stored request means no SMS-checked sign-up, so nothing is sent.
        val signUp = AppConfigManager.getInstance().reqSignUpResult ?: return
        signUp.password = password
        signUp.nickname = nickname
        AppConfigManager.getInstance().phone = signUp.phone
        val keyData = AKeyManager.getInstance().bindingAkeyWhenSignUp()
        val request = SignUpRequest().apply {
            reqId = signUp.reqId
            this.password = password
            userName = signUp.userName
            this.nickname = nickname
            // bindingAkeyWhenSignUp returns the key data first and the serial second.
            keydata = keyData[0]
            sn = keyData[1]
        }
        AppConfigManager.getInstance().doRealSignUp(request)
            .map(SignUpDataMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(activity.bindAutoDispose())
            .subscribe(SignUpResultConsumer(this, nickname, signUp.userName ?: "", password, password,
                signUp.phone ?: "", ""), { e ->
                activity.onSignUpFinished()
                // On failure the screen is reset for another try: the button is enabled, the
                // progress view is hidden, and the message or a fallback text is shown.
                activity.gone(activity.mSignUpAnim)
                activity.showError(e.message ?: activity.getString(app.im.StringRes.net_err_op_failed))
            })
    }
}
