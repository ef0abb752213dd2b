/*
 * Enables or disables the confirm button of the password-setting activity each time this RxJava
 * consumer receives a Boolean.
 */
package ak.im.modules.redpacket

import app.im.R
import com.noober.background.view.BLButton
import io.reactivex.functions.Consumer

internal class ConfirmButtonEnabler(private val activity: WealedgerSettingPWDActivity) :
    Consumer<Boolean> {

    override fun accept(enable: Boolean) {
        val confirm = activity.findViewById<BLButton>(R.id.mBtnConfirm)
        confirm.isEnabled = enable
    }
}
