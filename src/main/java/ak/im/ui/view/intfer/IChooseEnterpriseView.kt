/*
 * Screen operations its presenter calls: toggling the select and server-info views, showing hints
 * and a trial server option, and running an enterprise query with a dialog and success or failure
 * results.
 */
package ak.im.ui.view.intfer

import ak.im.module.EnterpriseInfo
import app.im.ui.activity.IBaseActivity

/**
 * The enterprise chooser screen as its presenter sees it.
 */
interface IChooseEnterpriseView {
    val iBase: IBaseActivity
    fun initView()
    fun displaySelectView()
    fun hideSelectView()
    fun hint(hint: String)
    fun showQueryDialog()
    fun dismissQueryDialog()
    fun queryEnterpriseSuccess(info: EnterpriseInfo)
    fun queryEnterpriseFail(des: String)
    fun displayServerInfoView(info: EnterpriseInfo)
    fun hideServerInfoView()
    fun showTrialServer()
    fun destroy()
}
