/*
 * Resets the certificate PIN once the account password checks out. confirm validates the fields
 * locally first. It then runs the server's password check on an IO thread and maps the result
 * through RepeatPinMapper with the new PIN. ResetPinResultConsumer or ResetPinErrorConsumer
 * receives the outcome on the main thread. setErrorHint shows or clears the message and closes the
 * wait dialog.
 */
package app.im.ui.activity

import ak.im.sdk.manager.AppConfigManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Resets the PIN of the device's certificate: the account password is checked by the server
 * first, then the new PIN (typed twice) is set.
 */
class ResetPinActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_reset_pin)
        val back = findViewById<TextView>(IdRes2.tv_title_back)
        back.text = getString(StringRes.reset_pin)
        back.setOnClickListener(ResetPinBackClickListener(this))
        findViewById<View>(IdRes2.btn_confirm).setOnClickListener { confirm() }
    }

    /**
     * Reads the field's current text each time it is called, so confirm always sees what is typed
     * at that moment.
     */
    private fun input(id: Int): String = findViewById<EditText>(id).text.toString()

    private fun confirm() {
        val pin = input(IdRes2.new_pin)
        // Checks run in order: an empty password is reported before a PIN mismatch.
        when {
            input(IdRes2.account_password).isEmpty() -> setErrorHint(getString(StringRes.password_should_not_be_null))
            pin != input(IdRes2.repeat_pin) -> setErrorHint(getString(StringRes.pin_not_same))
            else -> {
                // Called before showPGDialog, because setErrorHint also dismisses the wait dialog;
                // called after, it would close the dialog that was just opened.
                setErrorHint("")
                iBaseActivity.showPGDialog(StringRes.please_wait)
                AppConfigManager.getInstance().checkPassword(input(IdRes2.account_password))
                    .map(RepeatPinMapper(pin))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindAutoDispose())
                    .subscribe(ResetPinResultConsumer(this), ResetPinErrorConsumer(this))
            }
        }
    }

    /** Shows why the reset failed (empty: nothing to show); the wait dialog closes. */
    fun setErrorHint(text: String?) {
        iBaseActivity.dismissPGDialog()
        val hint = findViewById<TextView>(IdRes2.error_hint)
        hint.text = text
        // Null or empty hides the hint, so setErrorHint("") only clears the hint and closes the
        // dialog.
        hint.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
