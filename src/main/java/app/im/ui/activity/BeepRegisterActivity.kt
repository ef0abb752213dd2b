/*
 * Phone sign-up screen. The get_code button validates the phone in checkPhone, then getCode runs
 * server discovery and the sign-up request off the main thread. The continue button sends the
 * typed SMS code to checkCode, which verifies it against the request id that AppConfigManager
 * holds in its sign-up result. Both steps stop early while hasServer is false, and hasServer is
 * refreshed from the current enterprise on every resume. The consumer classes get the activity
 * itself so they can drive the countdown and error views, and any LoginEvent closes the screen.
 */
package app.im.ui.activity

import ak.event.LoginEvent
import ak.im.module.ServerConfig
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.EnterpriseManager
import app.im.ui.view.ClearEditText
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BeepRegisterActivity : SlideBaseActivity() {
    companion object

    var smsSendCount = 0
    /**
     * Set only by updateEnterprise from whether an enterprise is currently chosen; getCode and
     * checkCode show "choose a server" instead of calling out while it is false.
     */
    var hasServer = false
    /**
     * Countdown subscription; disposed by cancelTimer and again in onDestroy.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Seconds left on the get_code button; startTimerDown resets it to 60 on each start.
     */
    private var timerCount = 60
    /**
     * Name of the enterprise last shown, so the logo and name are only reloaded when the chosen
     * enterprise changes.
     */
    private var currentServer = ""
    @SuppressLint("CheckResult")
    private fun checkCode(smsCode: String) {
        if (!hasServer) {
            findViewById<TextView>(app.im.R.id.error_code).text = getString(app.im.R.string.pls_choose_a_server)
            return
        }
        // Clears the previous error text and resets the code field's underline before a new
        // attempt.
        findViewById<TextView>(app.im.R.id.error_code).text = ""
        findViewById<View>(app.im.R.id.errorCode).setBackgroundResource(app.im.R.color.gray_d8)
        iBaseActivity.showPGDialog(app.im.R.string.please_wait)
        // The request id comes from the sign-up result AppConfigManager holds, so verification
        // refers to the earlier code request rather than to the phone typed now.
        val reqSignUpResult = AppConfigManager.getInstance().reqSignUpResult
        // Verification runs on the io scheduler; success and failure both come back on the main
        // thread to the consumers, which receive this activity.
        AppConfigManager.getInstance().verifySMSCodeForSignUp(reqSignUpResult.reqId, smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RegisterCheckConsumer(this@BeepRegisterActivity),
                RegisterErrorConsumer(this@BeepRegisterActivity))
    }

    @SuppressLint("CheckResult")
    fun getCode(wholePhone: String) {
        if (!hasServer) {
            findViewById<TextView>(app.im.R.id.error_code_phone).text = getString(app.im.R.string.pls_choose_a_server)
            return
        }
        iBaseActivity.showPGDialog(app.im.R.string.please_wait)
        findViewById<TextView>(app.im.R.id.error_code_phone).text = ""
        findViewById<View>(app.im.R.id.errorPhone).setBackgroundResource(app.im.R.color.gray_d8)
        // Discovery is turned into a Flowable keeping only the latest value, then RequestIdMapper
        // flatMaps it into the sign-up request for wholePhone.
        AppConfigManager.getInstance().startDiscover(ServerConfig.getDiscoverUrl(), true, true)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(RequestIdMapper(this, wholePhone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BeepRegisterResultConsumer(this, wholePhone), BeepRegisterErrorConsumer(this))
    }

    /**
     * Returns an empty string on any failure after writing the reason into error_code_phone;
     * callers treat empty as "do not continue". Example: " 138 0013 8000 " becomes "13800138000",
     * which passes the 11-character check, and is then combined with the country code.
     */
    fun checkPhone(): String {
        findViewById<TextView>(app.im.R.id.error_code_phone).text = ""
        val phoneEdit = findViewById<ClearEditText>(app.im.R.id.accountInput)
        val rawPhone = phoneEdit.text.toString().trim().replace(" ", "")
        if (rawPhone.isEmpty()) {
            findViewById<TextView>(app.im.R.id.error_code_phone).text = getString(app.im.R.string.phone_should_not_be_null)
            return ""
        }
        val countryCode = AppConfigManager.getInstance().countryCode
        // The length check applies only when the country code is China; other regions accept any
        // non-empty number.
        if (ActivityNavigator.isChina(countryCode) && rawPhone.length != 11) {
            findViewById<TextView>(app.im.R.id.error_code_phone).text = getString(app.im.R.string.illegal_phone_number)
            return ""
        }
        return ActivityNavigator.getWholePhone(countryCode, rawPhone)
    }

    /**
     * The interval ticks immediately and then every second, and the map decrements before
     * emitting. The first value shown is therefore 59s, and the tick that yields 0 calls
     * cancelTimer about 59 seconds later.
     */
    fun startTimerDown() {
        timerCount = 60
        // The button stays disabled until cancelTimer re-enables it.
        findViewById<TextView>(app.im.R.id.get_code).isEnabled = false
        timerDisposable = io.reactivex.Flowable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(Schedulers.io())
            .map {
                timerCount--
                timerCount
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { i ->
                findViewById<TextView>(app.im.R.id.get_code).text = "${i}s"
                if (i <= 0) {
                    cancelTimer()
                }
            }
    }

    private fun updateEnterprise() {
        val enterpriseInfo = EnterpriseManager.getInstance().currentEnterpriseInfo
        hasServer = enterpriseInfo != null
        // Comparing by name skips reloading the logo when the same enterprise is shown again on
        // resume.
        if (enterpriseInfo != null && enterpriseInfo.enterpriseName != currentServer) {
            AvatarManager.getInstance().displayImage(enterpriseInfo.logoUrl, app.im.R.drawable.ic_default_server,
                                                     findViewById<ImageView>(app.im.R.id.server_name_img))
            findViewById<TextView>(app.im.R.id.server_name_txt).text = enterpriseInfo.enterpriseName
            currentServer = enterpriseInfo.enterpriseName
        }
    }

    private fun initView() {
        findViewById<TextView>(app.im.R.id.beep_set_btn).setOnClickListener { finish() }
        findViewById<RelativeLayout>(app.im.R.id.beep_choose_server_layout).setOnClickListener {
            startActivity(Intent(this, ChooseEnterpriseActivity::class.java))
        }
        // Requests a code only if checkPhone accepted the number.
        findViewById<TextView>(app.im.R.id.get_code).setOnClickListener {
            val wholePhone = checkPhone()
            if (wholePhone.isNotEmpty()) {
                getCode(wholePhone)
            }
        }
        findViewById<TextView>(app.im.R.id.sign_continue).setOnClickListener {
            findViewById<TextView>(app.im.R.id.error_code).text = ""
            val code = findViewById<ClearEditText>(app.im.R.id.codeInput).text.toString()
            // An empty code is reported locally and never sent for verification.
            if (code.isEmpty()) {
                findViewById<TextView>(app.im.R.id.error_code).text = getString(app.im.R.string.input_code_empty)
                return@setOnClickListener
            }
            checkCode(code)
        }
        // Shared by both inputs: "continue" is enabled only when account and code are filled in
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Both inputs share one watcher, so any edit re-checks both fields; pressed state
                // mirrors enabled.
                if (findViewById<ClearEditText>(app.im.R.id.accountInput).text.toString().isEmpty() ||
                    findViewById<ClearEditText>(app.im.R.id.codeInput).text.toString().isEmpty()) {
                    findViewById<TextView>(app.im.R.id.sign_continue).isEnabled = false
                    findViewById<TextView>(app.im.R.id.sign_continue).isPressed = false
                } else {
                    findViewById<TextView>(app.im.R.id.sign_continue).isEnabled = true
                    findViewById<TextView>(app.im.R.id.sign_continue).isPressed = true
                }
            }
        }
        findViewById<ClearEditText>(app.im.R.id.accountInput).addTextChangedListener(textWatcher)
        findViewById<ClearEditText>(app.im.R.id.codeInput).addTextChangedListener(textWatcher)
        findViewById<TextView>(app.im.R.id.has_account).setOnClickListener {
            ActivityNavigator.startLoginActivity(this@BeepRegisterActivity)
            this.finish()
        }
        // One intent serves both links; each click overwrites its "Url" extra before starting the
        // web view.
        val intent = Intent(this, WebViewActivity::class.java)
        findViewById<TextView>(app.im.R.id.tv_policy).setOnClickListener {
            var serviceUrl = AppConfigManager.getInstance().appServicePolicyUrl
            // Falls back to a built-in terms page when the config gives no URL.
            if (serviceUrl == null || serviceUrl.isNullOrEmpty()) {
                serviceUrl = "https://profile.example/doc/terms-of-service_en.html"
            }
            intent.putExtra("Url", serviceUrl)
            startActivity(intent)
        }
        findViewById<TextView>(app.im.R.id.tv_privacy).setOnClickListener {
            var privacyPolicyUrl = AppConfigManager.getInstance().appPrivacyPolicyUrl
            // Same fallback for the privacy page.
            if (privacyPolicyUrl == null || privacyPolicyUrl.isNullOrEmpty()) {
                privacyPolicyUrl = "https://profile.example/doc/privacy-policy_en.html"
            }
            intent.putExtra("Url", privacyPolicyUrl)
            startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(app.im.R.layout.activity_beep_register)
        // Registered here and unregistered in onDestroy, so LoginEvent is received for the whole
        // life of the screen.
        EventBusHelper.register(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops countdown ticks from updating views after the screen is gone.
        timerDisposable?.dispose()
        EventBusHelper.unregister(this)
    }

    /**
     * Any successful login closes this registration screen.
     */
    fun onEventMainThread(e: LoginEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a server picked in ChooseEnterpriseActivity shows up and
        // unlocks hasServer on return.
        updateEnterprise()
    }

    /**
     * Called when the countdown reaches 0, and callable from elsewhere to end it early; it
     * restores the button's label and enables it.
     */
    fun cancelTimer() {
        timerDisposable?.dispose()
        val mTextView = findViewById<TextView>(app.im.R.id.get_code)
        mTextView.text = getString(app.im.R.string.get_verify_code)
        mTextView.isEnabled = true
    }
}
