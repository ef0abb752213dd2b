/*
 * After a failed SMS code check during sign-up, dismisses the progress dialog on
 * BeepInputDataActivity and logs a debug line; this method shows nothing to the user.
 */
package app.im

import app.im.utils.Logger
import io.reactivex.functions.Consumer

internal class VerifyCodeErrorConsumer(
        private val activity: BeepInputDataActivity,
        private val password: String
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        activity.iBaseActivity.dismissPGDialog()
        Logger.d(activity.TAG, "verifySMSCodeForSignUp failed")
    }
}
