/*
 * Runnable that shows the "please wait" progress dialog on the activity reached through dismiss.
 */
package app.im.ui.activity

import app.im.StringRes

class WaitDialogRunnable(private val dismiss: WaitDialogDismiss) : Runnable {

    override fun run() {
        dismiss.activity.iBaseActivity.showPGDialog(StringRes.please_wait)
    }
}
