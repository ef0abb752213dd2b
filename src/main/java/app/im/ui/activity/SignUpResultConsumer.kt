/*
 * Consumes the sign-up response. For every response, it ends the sign-up state and hides the
 * animation view. On return code 0, it opens the success screen and posts a SignUpSuccessEvent;
 * any other code is logged, and its description is shown as the error.
 */
package app.im.ui.activity

import android.app.Activity
import android.content.Intent
import ak.event.SignUpSuccessEvent
import ak.net.BaseResponse
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import io.reactivex.functions.Consumer

internal class SignUpResultConsumer(private var controller: InputProfilesController, private val userName: String, private val loginName: String, private val password: String, private val confirmPassword: String, private val phoneNumber: String, private val email: String) : Consumer<BaseResponse> {
    override fun accept(returnData: BaseResponse) {
        controller.activity.onSignUpFinished()
        controller.activity.gone(controller.activity.mSignUpAnim)
        if (returnData.returnCode == 0) {
            val context: Activity = controller.activity
            // The input-profiles activity is the context, and the success screen is started on top
            // of it without finishing it.
            context.startActivity(Intent(context, SignUpSuccessActivity::class.java))
            // The event goes out after the success screen has been started, for any listeners that
            // react to sign-up completing.
            EventBusHelper.sendEvent(SignUpSuccessEvent())
        } else {
            controller.activity.gone(controller.activity.mSignUpAnim)
            Logger.w("InputNameActivity", "check error:" + returnData.description)
            controller.activity.showError(returnData.description)
        }
    }

}
