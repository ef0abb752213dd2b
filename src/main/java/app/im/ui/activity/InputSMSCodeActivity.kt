package app.im.ui.activity

import ak.event.SignUpSuccessEvent
import ak.im.module.ResetPwdResult
import ak.im.module.SignUpResult
import ak.im.sdk.manager.AppConfigManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The SMS code step of a flow (extra "flow"): a password reset ("reset_pwd") or a sign-up
 * ("sign_up"), for the phone typed here. The code button asks for a code (again), 60 s apart;
 * next step checks the code.
 */
class InputSMSCodeActivity : BaseInputActivity() {

    companion object {
        const val FLOW = "flow"
        const val FLOW_SIGN_UP = "sign_up"
        const val FLOW_RESET_PWD = "reset_pwd"
    }

    /** Code requests made in this flow; the server is told the count. */
    var smsSendCount = 0
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_input_sms_code)
        val phoneInput = findViewById<EditText>(IdRes2.phoneInput)!!
        findViewById<TextView>(IdRes2.tv_title_back)!!.text =
            getString(if (isSignUpFlow()) StringRes.sign_up else StringRes.reset_password)
        // The reset or sign-up under way is for the phone typed here; the code button reads it.
        if (isResetPwdFlow()) {
            AppConfigManager.getInstance().setmReqsetPwdData(ResetPwdResult())
        } else {
            AppConfigManager.getInstance().reqSignUpResult = SignUpResult()
        }
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val raw = s.toString().trim().replace(" ", "")
                val phone = ActivityNavigator.getWholePhone(AppConfigManager.getInstance().countryCode, raw)
                AppConfigManager.getInstance().getmReqsetPwdData()?.takeIf { isResetPwdFlow() }?.apply {
                    this.phone = phone
                    reqId = null
                }
                AppConfigManager.getInstance().reqSignUpResult?.takeIf { isSignUpFlow() }?.apply {
                    this.phone = phone
                    reqId = null
                }
            }
        })
        EventBusHelper.register(this)
        findViewById<TextView>(IdRes2.obtainSMSCode)!!.setOnClickListener(SmsCodeButtonListener(this))
        findViewById<Button>(IdRes2.nextStep)!!.setOnClickListener(NextStepClickListener(this))
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        timer?.dispose()
        super.onDestroy()
    }

    /** The sign-up is done (the success screen is open): this step closes. */
    fun onEventMainThread(e: SignUpSuccessEvent) {
        finish()
    }

    fun isSignUpFlow(): Boolean = FLOW_SIGN_UP == intent.getStringExtra(FLOW)

    fun isResetPwdFlow(): Boolean = FLOW_RESET_PWD == intent.getStringExtra(FLOW)

    /** The code typed by the user. */
    fun inputCode(): String = findViewById<EditText>(IdRes2.codeInput)!!.text.toString().trim()

    /** The phone whose password is being reset; the password screen names it. */
    fun inputPassword(): String = AppConfigManager.getInstance().getmReqsetPwdData()?.phone ?: ""

    fun showError(text: String) = showErrorMessage(text)

    fun showErrorRes(textRes: Int) = showErrorMessage(getString(textRes))

    fun showErrorMessage(text: String?) {
        val error = findViewById<TextView>(IdRes2.error_hint)!!
        error.text = text
        error.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** A reply to a reset code request: its request id is kept, or its error shown. */
    fun handleResult(data: ResetPwdResult, next: Boolean) {
        if (data.returnCode == 0) {
            AppConfigManager.getInstance().getmReqsetPwdData()?.reqId = data.reqId
            showErrorMessage("")
            if (next) {
                onSmsCodeSent()
            }
        } else {
            showErrorMessage(data.description)
        }
    }

    /** A code was sent: the code button waits 60 s and the code input takes the focus. */
    fun onSmsCodeSent() {
        cancelTimer()
        startTimerDown()
        findViewById<EditText>(IdRes2.codeInput)!!.requestFocus()
    }

    /** The code button counts down 59s … 0s, disabled, then asks again. */
    fun startTimerDown() {
        val button = findViewById<TextView>(IdRes2.obtainSMSCode)!!
        button.isEnabled = false
        timer = Flowable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
            .map { 60 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { left ->
                button.text = "${left}s"
                if (left <= 0) {
                    cancelTimer()
                }
            }
    }

    fun cancelTimer() {
        timer?.dispose()
        timer = null
        val button = findViewById<TextView>(IdRes2.obtainSMSCode)!!
        button.text = getString(StringRes.get_verify_code)
        button.isEnabled = true
    }
}
