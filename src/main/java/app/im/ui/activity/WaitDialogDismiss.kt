package app.im.ui.activity

/**
 * Holds the screen of a please-wait dialog; run() closes the dialog.
 */
class WaitDialogDismiss(val activity: ActivityScope) : Runnable {
    override fun run() {
        activity.iBaseActivity.dismissPGDialog()
    }
}
