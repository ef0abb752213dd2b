/*
 * Error consumer for the PIN reset. It hides the progress dialog and passes an IQException to the
 * navigator's handler. Any other error is shown as the error hint, using its message, or its
 * toString when there is no message.
 */
package app.im.ui.activity

import ak.im.module.IQException
import app.im.utils.ActivityNavigator
import io.reactivex.functions.Consumer

internal class ResetPinErrorConsumer(private val activity: ResetPinActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.iBaseActivity.dismissPGDialog()
        if (t is IQException) {
            ActivityNavigator.handleIQException(t)
        } else {
            activity.setErrorHint(t.message ?: t.toString())
        }
    }

}
