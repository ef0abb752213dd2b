package ak.im.modules.redpacket

import ak.application.AKApplication
import ak.im.uitls.ToastUtils
import app.im.R
import io.reactivex.functions.Consumer

/** A refused account password, a bad pay password or a failed call: the reason as a toast. */
internal object SettingPwdErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val app = AKApplication.getInstance()
        ToastUtils.showToast(app, t.message ?: app.getString(R.string.unknown_error))
    }
}
