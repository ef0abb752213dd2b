/*
 * Screen where the user types an enterprise name to look up. A presenter created in onCreate does
 * the query and reports back through the view callbacks below. Input that starts with the
 * "osscenter:" prefix does not query at all; it stores a test host in the app config instead. A
 * successful query tears down cached chat sessions, switches the login server, resets the
 * connection and closes the screen. The activity registers with the event bus in onCreate and
 * unregisters in onDestroy, so a close-enterprise event can also load a server and finish the
 * screen.
 */
package app.im.ui.activity

import ak.application.AKApplication
import ak.db.ChatSessionCache
import ak.event.CloseActivityEvent
import ak.event.CloseEnterpriseChooseEvent
import ak.extension.ViewUtils
import ak.presenter.IChooseEnterprisePresenter
import ak.presenter.impl.ChooseEnterprisePresenterImpl
import app.im.IdRes
import app.im.LayoutRes
import app.im.StringRes
import ak.im.module.EnterpriseInfo
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.ConnectionManager
import ak.im.sdk.manager.EnterpriseManager
import ak.im.sdk.manager.SessionManager
import ak.im.ui.view.intfer.IChooseEnterpriseView
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper as EventUtils
import app.im.utils.StringUtils

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

class NewChooseEnterpriseActivity : SwipeBackActivity(), IChooseEnterpriseView {

    companion object {

        private val TAG = "ChooseEnterpriseActivity"
    }


    private lateinit var mPresenter: IChooseEnterprisePresenter

    /**
     * Read from the launching intent's "purpose" extra; it may be null when no extra was passed.
     */
    private var mPurpose: String? = null

    override val iBase: IBaseActivity
        get() = iBaseActivity


    override fun initView() {
        findViewById<View>(IdRes.tv_title_back).setOnClickListener(BackClickListener(this))
        findViewById<View>(IdRes.edit_enterprise_name).setOnKeyListener(EnterpriseNameKeyListener(this))
        findViewById<View>(IdRes.sure).setOnClickListener(NewChooseEnterpriseClickListener(this))
        /**扫一扫 */
        findViewById<View>(IdRes.choose_enterprise_scan).setOnClickListener(ScanEnterpriseClickListener(this))
    }


    /**
     * Example: the input "osscenter:test.host" stores "test.host" as the OSS center host and sends
     * no query.
     */
    fun handleSearchAction() {
        val eNameEdit = findViewById<View>(IdRes.edit_enterprise_name) as EditText
        val enterpriseName = eNameEdit.text.toString()
        // 以 "osscenter:" 开头时设置测试用的 OSS 中心地址
        if (enterpriseName.indexOf("osscenter:") == 0) {
            // The prefix "osscenter:" is 10 characters long, so this keeps everything after the
            // colon.
            val ossCenterHost = enterpriseName.substring(10)
            val appCfg = AppConfigManager.getInstance()
            appCfg.ossCenterHost = ossCenterHost
            iBaseActivity.showToast(resources.getString(StringRes.set_test_oss_center_success))
        } else {
            (findViewById<View>(IdRes.hintTV) as TextView).text = ""
            // A name that is empty, or made only of whitespace and control characters (code <=
            // space), sends no query.
            if (!StringUtils.isEmptyString(enterpriseName) && !enterpriseName.trim { it <= ' ' }.isEmpty()) {
                try {
                    mPresenter.queryEnterprise(enterpriseName.trim { it <= ' ' })
                } catch (e: IllegalArgumentException) {
                    dismissQueryDialog()
                    (findViewById<View>(IdRes.hintTV) as TextView).text = getString(StringRes.please_check_your_network_configure)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_new_choose_enterprise)
        refreshView()
        EventUtils.register(this)
    }

    /**
     * The presenter must be created here, before any search or event arrives, because mPresenter
     * is lateinit and reading it earlier throws.
     */
    private fun refreshView() {
        mPurpose = intent.getStringExtra("purpose")
        mPresenter = ChooseEnterprisePresenterImpl(this)
        mPresenter.init()
    }


    /**
     * 扫一扫
     */
    fun clickScan(v: View) {
        // An empty purpose falls back to "scan_server". A null purpose is passed on unchanged,
        // because the safe call yields null, not true.
        ActivityNavigator.startQRCodeScanActivity(iBaseActivity, if (mPurpose?.isEmpty() == true) "scan_server" else mPurpose)
    }


    /**
     * Does nothing when no window token is given.
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun displaySelectView() {

    }

    override fun hideSelectView() {

    }

    override fun hint(hint: String) {
        (findViewById<View>(IdRes.hintTV) as TextView).text = (hint)
    }

    override fun showQueryDialog() {
        iBaseActivity.showPGDialog(null, getString(StringRes.querying_pls_wait))
    }

    override fun dismissQueryDialog() {
        iBaseActivity.dismissPGDialog()
    }

    /**
     * Order: cached sessions are destroyed first, then any pending temporary server is copied into
     * the login config, then the presenter commits the choice. After that the configured server is
     * marked not effective and the connection is reset.
     */
    override fun queryEnterpriseSuccess(info: EnterpriseInfo) {
        ChatSessionCache.destroy()
        SessionManager.getInstance().destroy()

        val tmpServer = EnterpriseManager.getInstance().tmpServer
        if (tmpServer != null) {
            val loginCfg = AppConfigManager.getInstance().getmLoginCfg()
            // Throws if the login config is missing while a temporary server is pending.
            loginCfg!!.server = tmpServer
        }
        mPresenter.chooseEnterprise()

        val appCfg = AppConfigManager.getInstance()
        val server = appCfg.server
        // Throws a NullPointerException if no server is configured at this point.
        server!!.setEffective(false)
        ConnectionManager.getInstance().resetConnection()

        AKApplication.removeAndCloseTransitionActivity()
        //关闭企业选择页面
        EventUtils.sendEvent(CloseActivityEvent())
        finish()
    }

    override fun queryEnterpriseFail(des: String) {
        dismissQueryDialog()
        (findViewById<View>(IdRes.hintTV) as TextView).text = (des)
        ViewUtils.visible(findViewById<View>(IdRes.hintTV) as TextView)
        iBaseActivity.closeInput()

    }

    override fun displayServerInfoView(info: EnterpriseInfo) {

    }

    override fun hideServerInfoView() {

    }

    override fun showTrialServer() {

    }

    override fun destroy() {
    }

    /**
     * destroy() runs before the event bus is unregistered and before the superclass teardown.
     */
    override fun onDestroy() {
        destroy()
        EventUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * Event-bus callback that loads the server carried in the event through the presenter, then
     * closes the screen. Unlike a successful query, it does not clear sessions or reset the
     * connection.
     */
    fun onEventMainThread(enterpriseChooseActivity: CloseEnterpriseChooseEvent) {
        mPresenter.loadServer(enterpriseChooseActivity.s)
        EventUtils.sendEvent(CloseActivityEvent())
        finish()
    }
}
