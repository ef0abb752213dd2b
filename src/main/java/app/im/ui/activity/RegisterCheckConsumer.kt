/*
 * Handles the server's answer to a registration code check. It hides the progress dialog and
 * re-enables the continue button whatever the outcome, so the user can try again. On return code 0
 * it opens BeepInputDataActivity. Any other code shows the server's description in the error text
 * and marks the error view red.
 */
package app.im.ui.activity

import ak.net.BaseResponse
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.im.BeepInputDataActivity
import app.im.ColorRes
import app.im.IdRes2
import app.im.utils.Logger
import io.reactivex.functions.Consumer

class RegisterCheckConsumer(private val activity: BeepRegisterActivity): Consumer<BaseResponse> {

    override fun accept(returnData: BaseResponse) {

        activity.iBaseActivity.dismissPGDialog()
        val signContinue = activity.findViewById<TextView>(IdRes2.sign_continue)
        signContinue.isEnabled = true

        if (returnData.returnCode == 0) {
            Logger.d("BeepRegisterActivity", "check code success")
            // This activity is not finished, so going back returns to it.
            activity.startActivity(Intent(activity, BeepInputDataActivity::class.java))
        } else {
            val mErrorTxt = activity.findViewById<TextView>(IdRes2.error_code)
            mErrorTxt.text = returnData.description
            activity.findViewById<View>(IdRes2.errorCode).setBackgroundResource(ColorRes.red_f4)
        }
    }
}
