/*
 * Click handler that starts a SendLogWorker for the launcher activity, with the same fixed
 * arguments as the dismiss listener.
 */
package app.im.ui.activity

import android.view.View
import app.worker.SendLogWorker

internal class AKeyServerCheckClickListener(private var activity: AKeyLauncherActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val logWorker = SendLogWorker(activity, 8, false, true, true)
        logWorker.start()
    }
}
