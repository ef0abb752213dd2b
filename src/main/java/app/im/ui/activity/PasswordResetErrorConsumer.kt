/*
 * Handles a failed reset request. It hides the progress dialog, re-enables the next-step button
 * for a retry and shows the error message, or toString when there is no message.
 */
package app.im.ui.activity

import android.widget.Button
import app.im.IdRes2
import io.reactivex.functions.Consumer

internal class PasswordResetErrorConsumer(private val owner: NextStepClickListener, private val phone: String) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        owner.activity.iBaseActivity.dismissPGDialog()
        owner.activity.findViewById<Button>(IdRes2.nextStep).isEnabled = true
        owner.activity.showErrorMessage(throwable.message ?: throwable.toString())
    }
}
