/*
 * Serves as the view of a ChooseEnterprisePresenterImpl. onCreate builds the presenter over this
 * screen and calls its init. finishSelection hands the typed name to the presenter's
 * queryEnterprise, and the presenter answers through the view callbacks here: the progress dialog,
 * the hint line, success or failure. On success the presenter's chooseEnterprise runs, the
 * connection is reset and the screen closes. On failure the dialog goes and the reason shows in
 * the hint line.
 */
package app.im.ui.activity

import ak.im.module.EnterpriseInfo
import ak.im.sdk.manager.ConnectionManager
import ak.im.ui.view.intfer.IChooseEnterpriseView
import ak.presenter.IChooseEnterprisePresenter
import ak.presenter.impl.ChooseEnterprisePresenterImpl
import app.im.IdRes
import app.im.LayoutRes
import app.im.StringRes
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * The enterprise chooser opened from sign-up: type the enterprise's name and confirm; the server
 * found becomes the current one and the screen closes.
 */
class ChooseEnterpriseActivity : SwipeBackActivity(), IChooseEnterpriseView {

    private lateinit var presenter: IChooseEnterprisePresenter

    override val iBase: IBaseActivity
        get() = iBaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_new_choose_enterprise)
        // The presenter must be set before init and before any view callback: reading the lateinit
        // field earlier throws.
        presenter = ChooseEnterprisePresenterImpl(this)
        presenter.init()
    }

    override fun initView() {
        findViewById<View>(IdRes.tv_title_back).setOnClickListener(ChooseEnterpriseFinishListener(this))
        findViewById<View>(IdRes.sure).setOnClickListener(ChooseEnterpriseClickListener(this))
        // The scan entry is hidden, so typing the name is the only way offered here.
        findViewById<View>(IdRes.choose_enterprise_scan).visibility = View.GONE
    }

    /** Looks up the typed enterprise; an empty name only clears the hint. */
    fun finishSelection() {
        val name = findViewById<EditText>(IdRes.edit_enterprise_name).text.toString().trim()
        // Clears the hint first, so an earlier failure text does not stay up while a new query
        // runs; an empty name leaves the hint blank.
        hint("")
        if (name.isEmpty()) {
            return
        }
        try {
            presenter.queryEnterprise(name)
        } catch (e: IllegalArgumentException) {
            queryEnterpriseFail(getString(StringRes.please_check_your_network_configure))
        }
    }

    override fun hint(hint: String) {
        findViewById<TextView>(IdRes.hintTV).text = hint
    }

    override fun showQueryDialog() {
        iBaseActivity.showPGDialog(null, getString(StringRes.querying_pls_wait))
    }

    override fun dismissQueryDialog() {
        iBaseActivity.dismissPGDialog()
    }

    override fun queryEnterpriseSuccess(info: EnterpriseInfo) {
        presenter.chooseEnterprise()
        // Runs after chooseEnterprise, in that order, and before the screen closes.
        ConnectionManager.getInstance().resetConnection()
        finish()
    }

    override fun queryEnterpriseFail(des: String) {
        dismissQueryDialog()
        hint(des)
    }

    /**
     * This screen has no select, server-info or trial-server views, so these callbacks do nothing.
     */
    override fun displaySelectView() {}
    override fun hideSelectView() {}
    override fun displayServerInfoView(info: EnterpriseInfo) {}
    override fun hideServerInfoView() {}
    override fun showTrialServer() {}
    override fun destroy() {}
}
