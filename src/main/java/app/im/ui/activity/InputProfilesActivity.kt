/*
 * Runs the profile step of a sign-up. signUp checks the password, the nickname and that an
 * SMS-checked request exists, then hands the data to InputProfilesController. The controller and
 * its reply handler drive the screen back through mSignUpAnim, showError, gone and
 * onSignUpFinished. The activity is on the event bus from onCreate to onDestroy and closes when a
 * SignUpSuccessEvent arrives.
 */
package app.im.ui.activity

import ak.event.SignUpSuccessEvent
import ak.im.sdk.manager.AppConfigManager
import ak.im.uitls.PasswordHelper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.utils.EventBusHelper

/**
 * The profile step of a sign-up whose SMS code was checked: password and nickname, the terms and
 * the privacy policy; "sign up" creates the account.
 */
class InputProfilesActivity : BaseInputActivity() {

    /** Shown while the sign-up is sent. */
    lateinit var mSignUpAnim: View
    /**
     * Built in onCreate with this activity, and it calls back into the public members below.
     */
    private lateinit var controller: InputProfilesController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_input_profiles)
        findViewById<TextView>(IdRes2.tv_title_back).text = getString(StringRes.sign_up)
        mSignUpAnim = findViewById(IdRes2.sign_up_anim)
        controller = InputProfilesController(this)
        val password = findViewById<EditText>(IdRes2.passwordInput)
        PasswordHelper.switchHelper.addClickListenerForPasswordSwitch(password, findViewById(IdRes2.displayHideSwitch))
        // One WebViewActivity Intent is handed to both the terms listener and the privacy
        // listener.
        val web = Intent(this, WebViewActivity::class.java)
        findViewById<View>(IdRes2.tv_policy).setOnClickListener(InputProfilesNextClickListener(this, web))
        findViewById<View>(IdRes2.tv_privacy).setOnClickListener(InputProfilesSecondClickListener(this, web))
        findViewById<Button>(IdRes2.btn_sign_up).setOnClickListener { signUp() }
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a destroyed screen.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    fun onEventMainThread(e: SignUpSuccessEvent) {
        finish()
    }

    private fun signUp() {
        val nickname = findViewById<EditText>(IdRes2.nickNameInput).text.toString().trim()
        val password = findViewById<EditText>(IdRes2.passwordInput).text.toString()
        val error = PasswordHelper.switchHelper.checkAKPwd(password)
        // The checks run in order and stop at the first failure. A rejected password wins over an
        // empty nickname, which wins over a missing sign-up request; that request is set by the
        // SMS code step.
        when {
            error > 0 -> showError(getString(error))
            nickname.isEmpty() -> showError(getString(StringRes.nickname_not_null))
            AppConfigManager.getInstance().reqSignUpResult == null -> showError(getString(StringRes.pls_get_code_first))
            else -> {
                // An empty string hides any earlier error.
                showError("")
                // The button stays disabled while the request is out, and onSignUpFinished turns
                // it back on.
                findViewById<Button>(IdRes2.btn_sign_up).isEnabled = false
                visible(mSignUpAnim)
                controller.signUp(nickname, password)
            }
        }
    }

    /** The sign-up's reply came: "sign up" may be pressed again. */
    fun onSignUpFinished() {
        findViewById<Button>(IdRes2.btn_sign_up).isEnabled = true
    }

    /**
     * JvmName gives Java callers showView and hideView, while Kotlin code calls visible and gone.
     */
    @JvmName("showView")
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmName("hideView")
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun showError(text: String?) {
        val hint = findViewById<TextView>(IdRes2.error_hint)
        hint.text = text
        hint.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
