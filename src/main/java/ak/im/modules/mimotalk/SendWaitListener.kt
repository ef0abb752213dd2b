/*
 * Reflects the helper's wait countdown on the send button, disabling it while a wait is pending.
 */
package ak.im.modules.mimotalk

import android.widget.Button
import app.im.IdRes2
import app.im.StringRes
import app.im.utils.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SendWaitListener(private val activity: SendSatelliteMessageActivity) : WaitCallback {
    override fun onWait(waitTime: Long) {
        Logger.i("SendSatelliteMessageActivity", "check on wait invoke:${waitTime} ")
        // Hops to the UI thread so the button can be updated from any calling thread.
        doAsync {
            uiThread {
                // A positive waitTime shows it in the label and disables the button. Zero or
                // negative restores the send label and enables it.
                if (waitTime > 0L) {
                    activity.findViewById<Button>(IdRes2.mBtnSend)?.text = activity.getString(StringRes.wait_x_start_send, waitTime)
                    activity.findViewById<Button>(IdRes2.mBtnSend)?.isEnabled = false
                } else {
                    activity.findViewById<Button>(IdRes2.mBtnSend)?.text = activity.getString(StringRes.send)
                    activity.findViewById<Button>(IdRes2.mBtnSend)?.isEnabled = true
                }
            }
        }
    }
}
