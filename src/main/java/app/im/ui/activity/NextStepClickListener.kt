package app.im.ui.activity

import ak.im.sdk.manager.AppConfigManager
import android.view.View
import android.widget.Button
import app.im.IdRes2
import app.im.StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Next step of the SMS code screen in a password reset: the typed code is checked by the server,
 * then the new password is asked for.
 */
class NextStepClickListener(val activity: InputSMSCodeActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val reset = AppConfigManager.getInstance().getmReqsetPwdData()
        val code = activity.inputCode()
        if (reset?.reqId == null) {
            activity.showErrorRes(StringRes.pls_get_code_first)
            return
        }
        if (code.isEmpty()) {
            activity.showErrorRes(StringRes.input_code_empty)
            return
        }
        activity.findViewById<Button>(IdRes2.nextStep)!!.isEnabled = false
        activity.iBaseActivity.showPGDialog(StringRes.please_wait)
        AppConfigManager.getInstance().verifySMSCodeForResetPwd(reset.reqId, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PasswordResetResultConsumer(this, reset.phone), PasswordResetErrorConsumer(this, reset.phone))
    }
}
