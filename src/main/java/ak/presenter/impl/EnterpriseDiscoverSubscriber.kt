/*
 * Handles the result of an enterprise server discovery for one domain and reports back to the
 * presenter. A parsed ServerConfig becomes the presenter's enterpriseInfo and is shown as success.
 * An unknown-host failure starts another query for the same domain, and any other failure shows a
 * network-settings message.
 */
package ak.presenter.impl

import app.im.StringRes
import ak.im.module.ServerConfig
import ak.im.sdk.manager.EnterpriseManager
import app.im.utils.Logger
import ak.rx.BaseObserver
import java.net.UnknownHostException

class EnterpriseDiscoverSubscriber internal constructor(private val presenter: ChooseEnterprisePresenterImpl, private val domain: String) : BaseObserver<ServerConfig>() {

    override fun onError(e: Throwable) {
        if (e is UnknownHostException) {
            presenter.queryEnterpriseAgain(domain)
        } else {
            presenter.mView.queryEnterpriseFail(presenter.mView.iBase.getString(StringRes.please_check_your_network_configure))
        }
        e.printStackTrace()
        Logger.w("ChooseEnterprisePresenterImpl", "discover failed")
    }

    override fun onNext(serverConfig: ServerConfig) {
        // enterpriseInfo is stored on the presenter first, so the view call below reads the value
        // that was just parsed.
        presenter.enterpriseInfo = EnterpriseManager.getInstance().parseEnterpriseInfo(serverConfig, domain)
        presenter.mView.queryEnterpriseSuccess(presenter.enterpriseInfo!!)
    }
}
