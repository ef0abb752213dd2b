/*
 * Starts a new SendLogWorker for the launcher activity when a dialog is dismissed. It uses the
 * same fixed arguments as the server-check click handler.
 */
package app.im.ui.activity

import android.content.DialogInterface
import app.worker.SendLogWorker

/**
 * 对话框消失监听
 */
internal class AKeyDismissRestarter(private val activity: AKeyLauncherActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val logWorker = SendLogWorker(activity, 8, false, true, true)
        logWorker.start()
    }
}
