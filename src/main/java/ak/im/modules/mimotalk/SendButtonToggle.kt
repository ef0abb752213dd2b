/*
 * Consumer that sets the activity's send button enabled state from each boolean it receives; a
 * null value throws.
 */
package ak.im.modules.mimotalk

import android.widget.Button
import app.im.IdRes2
import io.reactivex.functions.Consumer

class SendButtonToggle(private val activity: SendSatelliteMessageActivity) : Consumer<Boolean> {
    @Throws(Exception::class)
    override fun accept(enabled: Boolean?) {
        activity.findViewById<Button>(IdRes2.mBtnSend).isEnabled = enabled!!
    }

}
