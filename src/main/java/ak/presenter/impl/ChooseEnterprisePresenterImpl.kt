/*
 * queryEnterprise resets the retry flag, shows the query dialog and starts a discovery. That
 * discovery runs on the io scheduler and hands its result to EnterpriseDiscoverSubscriber on the
 * main thread, along with this presenter and the domain. queryEnterpriseAgain allows one more try
 * per query before reporting a network error. chooseEnterprise saves the server EnterpriseManager
 * holds as tmpServer, so a discovery has to put it there first. loadServer needs no view: it
 * applies the result itself and resets the connection.
 */
package ak.presenter.impl

import ak.im.module.EnterpriseInfo
import ak.im.module.ServerConfig
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.ConnectionManager
import ak.im.sdk.manager.EnterpriseManager
import ak.im.ui.view.intfer.IChooseEnterpriseView
import ak.presenter.IChooseEnterprisePresenter
import ak.rx.BaseObserver
import app.im.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Asks the discover service (ServerConfig.getDiscoverUrl()) for an enterprise's server and saves
 * the one chosen.
 */
class ChooseEnterprisePresenterImpl(val mView: IChooseEnterpriseView) : IChooseEnterprisePresenter {

    companion object {
        private const val TAG = "ChooseEnterprisePresenterImpl"
    }

    /** The enterprise found by the last query. */
    var enterpriseInfo: EnterpriseInfo? = null

    /**
     * Each new query clears this, so every query gets exactly one retry.
     */
    private var retried = false

    override fun init() {
        mView.initView()
    }

    /** Throws IllegalArgumentException when no discover service is set. */
    override fun queryEnterprise(domain: String) {
        val discover = ServerConfig.getDiscoverUrl()
        // The require fails before the dialog is shown, so no dialog is left open.
        require(discover.isNotEmpty()) { "no discover service set" }
        retried = false
        mView.showQueryDialog()
        discover(discover, domain)
    }

    /** An unresolved host is tried once more; then the query fails. */
    fun queryEnterpriseAgain(domain: String) {
        // A call after the one retry ends the query with the network message.
        if (retried) {
            mView.queryEnterpriseFail(mView.iBase.getString(app.im.StringRes.please_check_your_network_configure))
            return
        }
        retried = true
        discover(ServerConfig.getDiscoverUrl(), domain)
    }

    private fun discover(discover: String, domain: String) {
        AppConfigManager.getInstance().discoverEnterprise(discover, domain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EnterpriseDiscoverSubscriber(this, domain))
    }

    override fun chooseEnterprise() {
        // Without a server from a discovery, nothing is saved and the dialog stays open.
        val server = EnterpriseManager.getInstance().tmpServer ?: return
        AppConfigManager.getInstance().setAndSaveServerInfo(server)
        EnterpriseManager.getInstance().currentEnterpriseInfo = enterpriseInfo
        mView.dismissQueryDialog()
    }

    override fun loadServer(s: String?) {
        // A blank code or no discover service is only logged.
        if (s.isNullOrBlank() || ServerConfig.getDiscoverUrl().isEmpty()) {
            Logger.w(TAG, "nothing to load: $s")
            return
        }
        val domain = s.trim()
        AppConfigManager.getInstance().discoverEnterprise(ServerConfig.getDiscoverUrl(), domain)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ServerConfig>() {
                    override fun onNext(serverConfig: ServerConfig) {
                        val em = EnterpriseManager.getInstance()
                        em.currentEnterpriseInfo = em.parseEnterpriseInfo(serverConfig, domain)
                        AppConfigManager.getInstance().setAndSaveServerInfo(serverConfig)
                        // The connection is reset only after the new server info is saved.
                        ConnectionManager.getInstance().resetConnection()
                    }
                })
    }
}
