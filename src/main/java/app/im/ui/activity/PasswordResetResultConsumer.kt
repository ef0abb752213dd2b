/*
 * Handles the reset-password reply. The dialog and the next-step button are restored in every
 * case. Code 0 then moves on to the input-password screen, and any other code shows the server's
 * description.
 */
package app.im.ui.activity

import android.widget.Button
import app.im.IdRes2
import ak.im.module.ResetPwdResult
import app.im.utils.ActivityNavigator
import io.reactivex.functions.Consumer

internal class PasswordResetResultConsumer(private val owner: NextStepClickListener, private val phone: String) : Consumer<ResetPwdResult> {
    override fun accept(returnData: ResetPwdResult) {
        owner.activity.iBaseActivity.dismissPGDialog()
        owner.activity.findViewById<Button>(IdRes2.nextStep).isEnabled = true

        if (returnData.returnCode == 0) {
            ActivityNavigator.startInputPasswordActivity(owner.activity.iBaseActivity, owner.activity.inputPassword())
        } else {
            owner.activity.showErrorMessage(returnData.description)
        }
    }
}
