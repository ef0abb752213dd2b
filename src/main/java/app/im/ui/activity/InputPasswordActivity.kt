/*
 * Collects the new password at the end of a password reset and sends it with the request id kept
 * in AppConfigManager's reset data. onCreate wires the field, its show/hide switch and the next
 * button, and a tap runs submit. submit checks the password locally, then calls resetPassword on
 * an IO thread and handles the reply on the main thread. Local, server and network errors all land
 * in the hint through showHint. On success the reset data is cleared and the launcher screen comes
 * back.
 */
package app.im.ui.activity

import ak.im.sdk.manager.AppConfigManager
import ak.im.uitls.PasswordHelper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.im.IdRes
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The new password of a password reset whose SMS code was checked (extra "phone" names the
 * account). Done: back to the login screen.
 */
class InputPasswordActivity : BaseInputActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_input_password)
        findViewById<TextView>(IdRes2.tv_title_back)!!.text = getString(StringRes.reset_password)
        findViewById<TextView>(IdRes2.phone_txt)!!.text = intent.getStringExtra("phone")
        val input = findViewById<EditText>(IdRes2.passwordInput)!!
        PasswordHelper.switchHelper.addClickListenerForPasswordSwitch(input, findViewById(IdRes2.displayHideSwitch))
        input.addTextChangedListener(PasswordTextWatcher(this))
        val next = findViewById<Button>(IdRes.nextStep)!!
        // Starts disabled. The click handler passes the text untrimmed, so spaces count as part of
        // the password.
        next.isEnabled = false
        next.setOnClickListener { submit(input.text.toString()) }
    }

    fun showHint(text: String?) {
        val hint = findViewById<TextView>(IdRes2.error_hint)!!
        hint.text = text
        hint.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun submit(password: String) {
        val error = PasswordHelper.switchHelper.checkAKPwd(password)
        // checkAKPwd returns a string resource id when the password is rejected; a positive value
        // is shown as that text and nothing is sent.
        if (error > 0) {
            showHint(getString(error))
            return
        }
        // Without stored reset data there is no request id to send, so the tap does nothing and no
        // dialog opens.
        val reset = AppConfigManager.getInstance().getmReqsetPwdData() ?: return
        iBaseActivity.showPGDialog(StringRes.please_wait)
        AppConfigManager.getInstance().resetPassword(reset.reqId, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindAutoDispose())
            .subscribe({ result ->
                iBaseActivity.dismissPGDialog()
                if (result.returnCode == 0) {
                    // The reset is done, and clearing its data keeps it from being sent again.
                    AppConfigManager.getInstance().setmReqsetPwdData(null)
                    iBaseActivity.showToast(StringRes.reset_password_success)
                    // CLEAR_TOP with SINGLE_TOP returns to an existing launcher instance in the
                    // task and closes the screens above it, instead of stacking a new one.
                    startActivity(Intent(this, AKeyLauncherActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    finish()
                } else {
                    showHint(result.description)
                }
            }, { e ->
                iBaseActivity.dismissPGDialog()
                showHint(e.message ?: getString(StringRes.net_err_op_failed))
            })
    }
}
