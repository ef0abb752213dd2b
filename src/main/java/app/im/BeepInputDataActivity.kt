/*
 * Collects the password and nickname for a sign-up already begun elsewhere and submits it. All
 * steps read and fill the shared sign-up result held by AppConfigManager, so it must exist before
 * either path can send anything. checkPwd validates the password first. Without SMS service it
 * verifies the request through SignResultConsumer and VerifyCodeErrorConsumer. Otherwise it stores
 * the password and hands over to register, which builds the final SignUpRequest. Header branding
 * is refreshed on resume, and a CloseActivityEvent finishes the screen.
 */
package app.im

import android.os.Bundle
import android.widget.TextView
import ak.im.module.SignUpRequest
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.EnterpriseManager
import app.im.ui.activity.SwipeBackActivity
import app.im.ui.view.ClearEditText
import ak.im.uitls.NetUtils
import ak.im.uitls.PasswordHelper
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import ak.event.CloseActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BeepInputDataActivity : SwipeBackActivity(){

    /**
     * Name of the enterprise now shown in the header. It starts empty, so the first resume with a
     * named enterprise always draws it.
     */
    private var currentServer = ""
    val TAG = BeepInputDataActivity::class.java.simpleName

    fun checkPwd() {
        val codeInput = findViewById<ClearEditText>(R.id.codeInput)
        val pwd = codeInput.text.toString().trim()
        // A positive result is a string resource id describing the failure. Zero or below means
        // the password passed.
        val errorMsg = PasswordHelper.switchHelper.checkAKPwd(pwd)
        if (errorMsg > 0) {
            Logger.w(
                TAG,
                "check password filed:" + getString(errorMsg)
            )
            findViewById<TextView>(R.id.error_pwd).text = getString(errorMsg)
        } else {
            // The progress dialog is shown before either branch runs.
            iBaseActivity.showPGDialog("")
            if (!AppConfigManager.isSupportSmsService()) {
                // without SMS service the sign-up request is verified with a fixed code
                val signUpResult = AppConfigManager.getInstance().reqSignUpResult
                // If no sign-up result is held, nothing is sent on this path.
                signUpResult?.run {
                    val obs = AppConfigManager.getInstance().verifySMSCodeForSignUp(
                        reqId,
                        "1024"
                    )
                    obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            SignResultConsumer(this@BeepInputDataActivity, pwd),
                            VerifyCodeErrorConsumer(this@BeepInputDataActivity, pwd)
                        )
                }
            } else {
                val signUpResult = AppConfigManager.getInstance().reqSignUpResult
                // The password is written onto the shared sign-up object so that register can copy
                // it into the request.
                signUpResult?.run {
                    this.password = pwd
                }
                register()
            }

        }
    }

    private fun updateEnterprise(){
        val ent = EnterpriseManager.getInstance().currentEnterpriseInfo
        // Skips the update when there is no enterprise or its name matches the one shown. This
        // avoids reloading the logo on every resume.
        if (ent==null || ent.enterpriseName ==  currentServer)return
        AvatarManager.getInstance().displayImage(
            ent.logoUrl,
            R.drawable.ic_default_server,
            findViewById(R.id.server_name_img)
        )
        findViewById<TextView>(R.id.server_name_txt).text = ent.enterpriseName
        currentServer = ent.enterpriseName
    }

    private fun initView(){
        PasswordHelper.switchHelper.addClickListenerForPasswordSwitch(findViewById(R.id.codeInput),findViewById(R.id.displayHideSwitch))
        findViewById<TextView>(R.id.tv_title_back).setOnClickListener(FinishClickListener(this@BeepInputDataActivity))

        val tw = SignInputWatcher(this@BeepInputDataActivity)
        findViewById<ClearEditText>(R.id.codeInput).addTextChangedListener(tw)
        findViewById<ClearEditText>(R.id.nickNameInput).addTextChangedListener(tw)

        findViewById<TextView>(R.id.sign_continue).setOnClickListener(ContinueClickListener(this@BeepInputDataActivity))
    }

    fun register() {
        val nameStr = findViewById<ClearEditText>(R.id.nickNameInput).text.toString().trim()

        // Empty nickname and missing network are reported in the same error field, and both stop
        // before any request is built.
        if (nameStr.isEmpty()) {
            findViewById<TextView>(R.id.error_name).text = getString(StringRes.nickname_not_null)
            return
        }
        if (!NetUtils.isNetWorkAvailableInPhysical()) {
            findViewById<TextView>(R.id.error_name).text = getString(StringRes.have_not_accessiable_network)
            return
        }
        // This reads the same field as nameStr, so both values match.
        var weChatNickName = findViewById<ClearEditText>(R.id.nickNameInput)?.text.toString().trim()
        val signUpResult = AppConfigManager.getInstance().reqSignUpResult
        signUpResult?.run {
            this.nickname = nameStr
            AppConfigManager.getInstance().phone = this.phone
            val signUpRequest = SignUpRequest().apply {
                reqId = signUpResult.reqId
                password = signUpResult.password
                userName = signUpResult.userName
                nickname = signUpResult.nickname
                // The returned array must hold at least two entries: index 0 becomes keydata and
                // index 1 becomes sn.
                val keyData = AKeyManager.getInstance().bindingAkeyWhenSignUp()
                keydata = keyData[0]
                sn = keyData[1]
                emailAddress =""
                this.weChatNickName = weChatNickName
                bdsId = ""
                thurayaId = ""
                whatsAppId = ""
            }

            // Results are mapped by SignUpDataMapper and delivered on the main thread. The
            // subscription is tied to this activity's lifetime through bindAutoDispose.
            AppConfigManager.getInstance().doRealSignUp(signUpRequest)
                .map(SignUpDataMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(this@BeepInputDataActivity.bindAutoDispose())
                .subscribe(
                    SignUpResultConsumer(
                        this@BeepInputDataActivity,
                        nameStr,
                        "",
                        weChatNickName,
                        "",
                        "",
                        ""
                    ), SignUpErrorConsumer(this@BeepInputDataActivity, nameStr, "",
                        weChatNickName,
                        "",
                        "",
                        "")
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_beep_input_data)
        // Registration here is paired with unregister in onDestroy so the event handler below can
        // receive events.
        EventBusHelper.register(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }


    fun onEventMainThread(e: CloseActivityEvent) {
        finish()
    }

    override fun onResume(){
        super.onResume()
        updateEnterprise()
    }
}
