/*
 * Reads the three password fields, checks them in a fixed order and shows the first failure in the
 * error hint. When all checks pass, it runs PasswordChangeFunction with the new password on an io
 * thread and hands the returned code to onChanged on the main thread. A progress dialog stays up
 * from the request until onChanged. Only code 0 stores the new password and closes the screen; any
 * other code leaves the user on the form with a hint.
 */
package app.im.ui.activity

import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.ConnectionManager
import ak.im.uitls.PasswordHelper
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.comm.CryptoUtils
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smackx.iqregister.AccountManager

/**
 * Changes the logged-in account's password (XEP-0077 over the connection): the old one must be
 * the one logged in with, the new one must follow the password rules and be typed twice.
 */
class ModifyPasswordActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_modify_password)
        val back = findViewById<TextView>(IdRes2.tv_title_back)
        back.text = getString(StringRes.modify_password)
        back.setOnClickListener(ModifyPasswordFinishListener(this))
        findViewById<View>(IdRes2.btn_confirm).setOnClickListener { submit() }
    }

    /**
     * Text as typed, not trimmed, so leading or trailing spaces are part of the password that is
     * compared and sent.
     */
    private fun input(id: Int): String = findViewById<EditText>(id).text.toString()

    private fun showHint(text: String?) {
        val hint = findViewById<TextView>(IdRes2.error_hint)
        hint.text = text
        // Null or empty text hides the hint, which is how submit clears an earlier error.
        hint.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun submit() {
        val old = input(IdRes2.old_password)
        val new = input(IdRes2.new_password)
        // Computed up front but reported only after the old-password test; a positive value is
        // used as the string resource of the broken rule.
        val error = PasswordHelper.switchHelper.checkAKPwd(new)
        // The first failing test wins: with a wrong old password and a mismatched confirmation,
        // only the old-password hint shows.
        when {
            old != AppConfigManager.getInstance().password -> showHint(getString(StringRes.old_password_wrong))
            error > 0 -> showHint(getString(error))
            new != input(IdRes2.confirm_password) -> showHint(getString(StringRes.password_not_same))
            new == old -> showHint(getString(StringRes.password_not_changed))
            else -> {
                showHint("")
                // The connection runs without TLS (ConnectionManager's choice); the change goes the same way.
                ConnectionManager.ConnectionStatus.getInstance().connection?.let {
                    // Smack's AccountManager refuses a password change over an insecure connection
                    // unless allowed; this allows it exactly when the connection is not secure.
                    AccountManager.getInstance(it).sensitiveOperationOverInsecureConnection(!it.isSecureConnection)
                }
                iBaseActivity.showPGDialog(StringRes.please_wait)
                Observable.just(new).map(PasswordChangeFunction)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindAutoDispose())
                    .subscribe { code -> onChanged(code, new) }
            }
        }
    }

    /** 0: changed (kept as the login password); 6: the server refused; 7: no connection. */
    private fun onChanged(code: Int, password: String) {
        iBaseActivity.dismissPGDialog()
        when (code) {
            0 -> {
                // The login password is kept both as the MD5 of the plain new password and as its
                // public-key encryption.
                AppConfigManager.getInstance().savePassword(CryptoUtils.MD5Encode(password),
                    AKeyManager.getInstance().encryptPasswordByPublicKey(password))
                iBaseActivity.showToast(StringRes.modify_password_success)
                finish()
            }
            6 -> showHint(getString(StringRes.modify_password_refused))
            else -> showHint(getString(StringRes.net_err_op_failed))
        }
    }
}
