package ak.im.modules.redpacket

import ak.net.BaseResponse
import app.im.R
import io.reactivex.functions.Consumer

/** The wallet service's answer to setting the pay password: done closes the screen, else the reason is shown. */
internal class SettingPwdCheckObserver(private val listener: SettingPwdConfirmListener) : Consumer<BaseResponse> {
    override fun accept(t: BaseResponse) {
        val activity = listener.activity
        if (t.returnCode == 0) {
            activity.iBaseActivity.showToast(activity.getString(R.string.ylt_pay_password_set))
            activity.finish()
        } else {
            activity.iBaseActivity.showToast(t.description ?: activity.getString(R.string.unknown_error))
        }
    }
}
