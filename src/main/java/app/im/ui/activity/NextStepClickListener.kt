/*
 * Checks that a code was requested and typed, then asks AppConfigManager to verify it for the
 * current flow off the main thread. The reset flow hands the outcome and the phone number to
 * PasswordResetResultConsumer and PasswordResetErrorConsumer. The sign-up flow handles its result
 * here and opens InputProfilesActivity on success.
 */
package app.im.ui.activity

import ak.im.sdk.manager.AppConfigManager
import android.content.Intent
import android.view.View
import android.widget.Button
import app.im.IdRes2
import app.im.StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Next step of the SMS code screen: the typed code is checked by the server, then the new password
 * (password reset) or the profile (sign-up) is asked for.
 */
class NextStepClickListener(val activity: InputSMSCodeActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.isSignUpFlow()) {
            checkSignUpCode()
            return
        }
        val reset = AppConfigManager.getInstance().getmReqsetPwdData()
        val code = activity.inputCode()
        // A null reqId means no code was requested yet, whether the reset data is missing or lacks
        // a request id.
        if (reset?.reqId == null) {
            activity.showErrorRes(StringRes.pls_get_code_first)
            return
        }
        if (code.isEmpty()) {
            activity.showErrorRes(StringRes.input_code_empty)
            return
        }
        // Disabled before the request so another tap cannot send the same code again while it
        // runs.
        activity.findViewById<Button>(IdRes2.nextStep)!!.isEnabled = false
        activity.iBaseActivity.showPGDialog(StringRes.please_wait)
        AppConfigManager.getInstance().verifySMSCodeForResetPwd(reset.reqId, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PasswordResetResultConsumer(this, reset.phone), PasswordResetErrorConsumer(this, reset.phone))
    }

    /** Sign-up: the code is checked, then the profile step opens. */
    private fun checkSignUpCode() {
        val signUp = AppConfigManager.getInstance().reqSignUpResult
        val code = activity.inputCode()
        // Same checks as the reset path, made against the sign-up request.
        if (signUp?.reqId == null) {
            activity.showErrorRes(StringRes.pls_get_code_first)
            return
        }
        if (code.isEmpty()) {
            activity.showErrorRes(StringRes.input_code_empty)
            return
        }
        val next = activity.findViewById<Button>(IdRes2.nextStep)!!
        next.isEnabled = false
        activity.iBaseActivity.showPGDialog(StringRes.please_wait)
        AppConfigManager.getInstance().verifySMSCodeForSignUp(signUp.reqId, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                activity.iBaseActivity.dismissPGDialog()
                // Re-enabled on every outcome, so a refused code can be corrected and sent again.
                next.isEnabled = true
                // Only return code 0 moves on; otherwise the server's description is shown.
                if (result.returnCode == 0) {
                    activity.startActivity(Intent(activity, InputProfilesActivity::class.java))
                } else {
                    activity.showErrorMessage(result.description)
                }
            }, { e ->
                activity.iBaseActivity.dismissPGDialog()
                next.isEnabled = true
                // A failure without a message falls back to the generic network error.
                activity.showErrorMessage(e.message ?: activity.getString(StringRes.net_err_op_failed))
            })
    }
}
