/*
 * Runs on the thread whose Looper was current when it was built, and maps the message codes from
 * the reset flow to ResetAKeyAndPasswordActivity actions. These actions start the SMS and
 * resend-timer listeners, show errors, update the send-code button text and end verification.
 */
package ak.im.ui.activity.settings;

import app.im.StringRes;

import android.os.Handler;
import android.os.Message;

class ResetAKeyHandler extends Handler {
    final ResetAKeyAndPasswordActivity activity;
    ResetAKeyHandler(ResetAKeyAndPasswordActivity activity2){
        super();
        this.activity = activity2;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 119: // 验证码发送成功
                activity.listenSmsArrival();// 监听短信到达
                activity.listenResendTimer();// 监听重发验证码有效时间
                break;

            case 120: // 验证码发送失败, 继续执行恢复发送按钮
                String msgString;
                msgString = (String) msg.obj;
                if (msgString == null) {
                    msgString = activity.getString(StringRes.send_verification_code_error_default);
                }
                activity.getIBaseActivity().showToast(msgString);
            // Case 120 has no break, so after the toast it runs these lines too and the send
            // button is restored on failure.
            case 121:
                activity.sendCodeButton.setText(StringRes.send_verification_code);
                activity.restoreSendCodeButton();
                break;

            case 122: // 更新重发倒计时
                String msgInfo = activity.getResources().getString(StringRes.x_seconds_send_again);
                // msg.obj is put in front of the suffix; for example, obj 30 gives 30 followed by
                // the seconds text.
                activity.sendCodeButton.setText(msg.obj + msgInfo);
                break;

            case 117:
                // msg.obj must be an Integer here, or the cast fails. Result 1 and result 2 pick
                // different follow-ups, any other value skips both, and onVerifyFinished runs in
                // all cases.
                int result = (Integer) (msg.obj);
                if (result == 1) {
                    activity.onCodeVerified();
                } else if (result == 2) {
                    activity.onCodeVerifiedAlternate();
                }
                activity.onVerifyFinished();
                break;

            case 118: // 验证码校验未通过
                String errorInfo = (String) msg.obj;
                if (errorInfo == null) {
                    errorInfo = activity.getString(StringRes.verification_code_no_ok);
                }
                activity.getIBaseActivity().showToast(errorInfo);
                activity.onVerifyFinished();
                break;
            case 116: // 校验验证码时无网络
                activity.getIBaseActivity().showToast(activity.getString(StringRes.verification_code_no_network));
                activity.onVerifyFinished();
                break;
            default:
                break;
        }
    }
}
