/*
 * Cancels a login in progress: closes the activity's dialog if one is shown and reports a
 * LoginResult with code 13 and empty text to the login listener, which must be set.
 */
package app.im.ui.activity

import ak.smack.LoginResult
import android.view.View

class LoginCancelClickListener(private val activity: AKeyLauncherActivity): View.OnClickListener {

    override fun onClick(v: View?) {

        activity.dialog?.dismiss()
        activity.loginListener!!.handleLoginResult(LoginResult(13,""))
    }
}
