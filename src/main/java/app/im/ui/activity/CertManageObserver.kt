/*
 * Hands a loaded certificate list to the certificate management screen, reading the current CA
 * data from the app config just before the view refresh.
 */
package app.im.ui.activity

import ak.rx.BaseObserver
import ak.im.module.IQException
import ak.im.sdk.manager.AppConfigManager
import app.im.utils.ActivityNavigator

import com.sxca.mybsdk.data.CertInfo

class CertManageObserver internal constructor(private val activity: CertManageActivity, private val isFromNet: Boolean) : BaseObserver<List<CertInfo>>() {

    override fun onNext(certInfoList: List<CertInfo>) {
        activity.onLoadFinished()
        val cfg = AppConfigManager.getInstance()
        activity.mCaData = cfg.caData
        activity.refreshCertView(certInfoList)
    }

    override fun onError(e: Throwable) {
        // Errors from a load that did not come from the network are dropped and the screen is left
        // unchanged.
        if (isFromNet) {
            activity.onLoadFinished()
            if (e is IQException) {
                ActivityNavigator.handleIQException((e as IQException?)!!)
            }

            activity.gone(activity.mInstallLayout)
            activity.gone(activity.mCaInfoLayout)
        }
    }
}
