/*
 * Resends the SMS code for whichever flow the screen is in. Sign-up reissues the request using the
 * stored sign-up phone and send count, and reset-password requests a new code for the stored reset
 * phone. Both requests run on an IO thread and deliver results on the main thread.
 */
package app.im.ui.activity

import android.view.View
import app.im.StringRes
import ak.im.sdk.manager.AppConfigManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SmsCodeButtonListener(val activity: InputSMSCodeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.isSignUpFlow()) {
            // Expects a sign-up result stored earlier, as BeepRegisterResultConsumer does on
            // success.
            val signResult = AppConfigManager.getInstance().reqSignUpResult
            activity.iBaseActivity.showPGDialog(StringRes.please_wait)
            AppConfigManager.getInstance().getRequestIdBeforeSign(signResult.phone, activity.smsSendCount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SmsSignUpConsumer(this, signResult), SmsSendErrorConsumer2(this))
        } else if (activity.isResetPwdFlow()) {
            val resetData = AppConfigManager.getInstance().getmReqsetPwdData()
            // Without stored reset data the click does nothing. This branch shows no progress
            // dialog.
            if (resetData != null) {
                val phone = resetData.phone
                AppConfigManager.getInstance().getRequestAndSMSCodeForResetPwd(phone, activity.smsSendCount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SmsSendResultConsumer(this), SmsSendErrorConsumer(this))
            }
        }
    }


}
