/*
 * Click handler that passes the stored keepLogin flag to the launcher's login-result handling,
 * then closes the login-result dialog and akeyDialog.
 */
package app.im.ui.activity

import android.view.View

/**
 * 对话框登录结果监听
 */
internal class AKeyLoginResultDismissListener(private val activity: AKeyLauncherActivity, private val keepLogin: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.handleLoginResult(keepLogin)
        activity.dismissLoginResultDialog()
        // akeyDialog must be set by the time of the click; the !! throws if it is null.
        activity.akeyDialog!!.dismiss()
    }
}
