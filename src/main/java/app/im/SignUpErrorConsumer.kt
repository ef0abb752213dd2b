/*
 * Handles a failed sign-up stream: it logs the message, reports the throwable through
 * ActivityNavigator and shows the error on the error_name label.
 */
package app.im

import android.widget.TextView
import app.im.utils.ActivityNavigator
import app.im.utils.Logger
import io.reactivex.functions.Consumer

internal class SignUpErrorConsumer(
        private val activity: BeepInputDataActivity,
        private val userName: String,
        private val phone: String,
        private val password: String,
        private val confirmPassword: String,
        private val verifyCode: String,
        private val nickName: String
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Logger.w(activity.TAG, "check error message:" + throwable.message)
        ActivityNavigator.logException(throwable)
        // A throwable with a null message falls back to toString, so the label always receives
        // some text.
        activity.findViewById<TextView>(ViewIds.error_name).text = throwable.message ?: throwable.toString()
    }
}
