/*
 * Resets the account's password or security key after an SMS code check, in three server round
 * trips. sendCode gets a request id (reqId) and an SMS code, verifyCode checks the code against
 * that id, and then resetPassword or onCodeVerifiedAlternate uses the checked id (verifiedReqId).
 * Server results arrive on an io thread, so outcomes are posted to ResetAKeyHandler as numbered
 * messages (116 to 122) rather than touching views directly. The package-private methods such as
 * listenSmsArrival, listenResendTimer and onCodeVerified are never called within this class.
 */
package ak.im.ui.activity.settings;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;

import ak.event.ToastEventFactory;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.UserManager;
import ak.im.uitls.PasswordHelper;
import app.comm.CryptoUtils;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.SwipeBackActivity;
import app.im.utils.EventBusHelper;
import app.worker.BackgroundWorker;
import app.worker.CountdownTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Resets the account's password or its security key with an SMS code sent to the account's
 * phone (the server's password-reset request): send the code, check it, then either set a new
 * password or have the server take this device's key as the account's only key.
 */
public class ResetAKeyAndPasswordActivity extends SwipeBackActivity {

    /** Seconds before another code may be asked for. */
    private static final int RESEND_SECONDS = 60;

    Button sendCodeButton;
    private TextView titleView;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private RadioButton resetAKeyChoice;
    private Button verifyButton;
    private View passwordStep;
    private TextView errorHint;
    /**
     * Both hold this activity and are built as field initializers, so they exist before onCreate
     * and can be registered or sent to from any later callback.
     */
    private final ResetAKeyHandler handler = new ResetAKeyHandler(this);
    private final ResetAKeyReceiver statusReceiver = new ResetAKeyReceiver(this);
    /**
     * Stays null until listenSmsArrival runs, which is why onDestroy unregisters it only when it
     * is set.
     */
    private SmsCodeReceiver smsReceiver;
    private BackgroundWorker timerWorker;
    /**
     * Count of successful sends, passed to the server with each request: the first request sends 0
     * and, once it succeeds, the next sends 1.
     */
    private int sendCount;
    /**
     * Id of the latest successful send. verifyCode refuses to run while it is null, and each new
     * send replaces it.
     */
    private String reqId;
    /**
     * The reqId a successful verification checked; both reset paths send this id, not reqId.
     */
    private String verifiedReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reset_akey_password);
        titleView = findViewById(IdRes2.tv_title_back);
        titleView.setOnClickListener(v -> finish());
        phoneInput = findViewById(IdRes2.reset_phone_input);
        codeInput = findViewById(IdRes2.reset_code_input);
        passwordInput = findViewById(IdRes2.new_password);
        confirmInput = findViewById(IdRes2.confirm_password);
        resetAKeyChoice = findViewById(IdRes2.reset_akey_choice);
        sendCodeButton = findViewById(IdRes2.send_code_btn);
        verifyButton = findViewById(IdRes2.verify_code_btn);
        passwordStep = findViewById(IdRes2.reset_password_step);
        errorHint = findViewById(IdRes2.error_hint);
        // The saved phone comes first, then the signed-in user's. If both are null, setText(null)
        // leaves the input empty.
        String phone = AppConfigManager.getInstance().getPhone();
        if (phone == null && UserManager.getInstance().getUserMe() != null) {
            phone = UserManager.getInstance().getUserMe().getPhone();
        }
        phoneInput.setText(phone);
        sendCodeButton.setOnClickListener(v -> sendCode());
        verifyButton.setOnClickListener(v -> verifyCode());
        findViewById(IdRes2.btn_confirm).setOnClickListener(v -> resetPassword());
        // Lives for the whole activity and is destroyed in onDestroy; it runs the resend
        // countdown.
        timerWorker = new BackgroundWorker();
        timerWorker.initilize("reset akey resend timer");
        // Paired with the unregister in onDestroy; onEventMainThread receives the toasts.
        EventBusHelper.register(this);
        refreshTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, matching the unregister in onPause. refreshTitle runs
        // again so a security-mode change made elsewhere shows on return.
        registerReceiver(statusReceiver, new IntentFilter(AppConstants.auKeyStatusUpdateAction));
        refreshTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        timerWorker.destroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Drops queued handler messages so none reach this activity's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Toasts sent through EventBus (the reset's outcome). */
    public void onEventMainThread(ToastEventFactory event) {
        getIBaseActivity().showToast(event.message);
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            getIBaseActivity().showToast(getString(StringRes.input_phone_number));
            return;
        }
        // Stays disabled even after a result; only restoreSendCodeButton enables it again.
        sendCodeButton.setEnabled(false);
        // There is no observeOn, so the callbacks below run on an io thread and must hand UI work
        // to the handler.
        AppConfigManager.getInstance().getRequestAndSMSCodeForResetPwd(phone, sendCount)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getReturnCode() == 0) {
                        reqId = result.getReqId();
                        sendCount++;
                        handler.sendEmptyMessage(119);
                    } else {
                        // A server refusal carries its description; a thrown error posts 120 with
                        // a null description.
                        handler.obtainMessage(120, result.getDescription()).sendToTarget();
                    }
                }, e -> handler.obtainMessage(120, null).sendToTarget());
    }

    /** The code was sent: an SMS with it fills the code input. */
    void listenSmsArrival() {
        // Registered at most once, however many codes are sent.
        if (smsReceiver == null) {
            smsReceiver = new SmsCodeReceiver(codeInput);
            registerReceiver(smsReceiver, new IntentFilter(AppConstants.ACTION_SMS_RECEIVED));
        }
    }

    /** Counts down the seconds before another code may be asked for (msgs 122, then 121). */
    void listenResendTimer() {
        // The label starts at 60 plus the suffix string. The task then posts 122 with the seconds
        // left on each tick and 121 when it ends.
        sendCodeButton.setText(RESEND_SECONDS + getString(StringRes.x_seconds_send_again));
        timerWorker.addHandler(new CountdownTask(RESEND_SECONDS, new CountdownTask.TaskListener() {
            @Override
            public void onCompleted() {
                handler.sendEmptyMessage(121);
            }

            @Override
            public void onProgress(int seconds) {
                handler.obtainMessage(122, seconds).sendToTarget();
            }
        }));
    }

    void restoreSendCodeButton() {
        sendCodeButton.setEnabled(true);
    }

    private void verifyCode() {
        String code = codeInput.getText().toString().trim();
        // The missing-request check comes first, so tapping with no code sent and an empty input
        // shows the "send first" toast.
        if (reqId == null) {
            getIBaseActivity().showToast(getString(StringRes.send_verification_code_first));
            return;
        }
        if (code.isEmpty()) {
            getIBaseActivity().showToast(getString(StringRes.input_binding_code));
            return;
        }
        verifyButton.setEnabled(false);
        getIBaseActivity().showPGDialog(StringRes.please_wait);
        // Copied so the id that is recorded as verified is the one actually checked, even if a
        // resend replaces reqId meanwhile.
        String id = reqId;
        // Read at tap time and carried in message 117: 2 for a key reset, 1 for a new password.
        int purpose = resetAKeyChoice.isChecked() ? 2 : 1;
        AppConfigManager.getInstance().verifySMSCodeForResetPwd(id, code)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getReturnCode() == 0) {
                        verifiedReqId = id;
                        handler.obtainMessage(117, purpose).sendToTarget();
                    } else {
                        handler.obtainMessage(118, result.getDescription()).sendToTarget();
                    }
                }, e -> handler.obtainMessage(e instanceof IOException ? 116 : 118).sendToTarget());
    }

    /** The code is right and a new password is wanted: its inputs are shown. */
    void onCodeVerified() {
        // Locks the phone, code and choice so they cannot change while the new password is
        // entered.
        phoneInput.setEnabled(false);
        codeInput.setEnabled(false);
        resetAKeyChoice.setEnabled(false);
        findViewById(IdRes2.reset_password_choice).setEnabled(false);
        passwordStep.setVisibility(View.VISIBLE);
    }

    /** The code is right and the key is to be reset: the server is asked at once. */
    void onCodeVerifiedAlternate() {
        AKeyManager.getInstance().resetAKey(verifiedReqId, new ResetResultListener(this));
    }

    void onVerifyFinished() {
        // Undoes the dialog and the disabled button set when verifyCode started.
        getIBaseActivity().dismissPGDialog();
        verifyButton.setEnabled(true);
    }

    private void resetPassword() {
        String password = passwordInput.getText().toString();
        // A positive result is a string resource id naming the broken rule, which the hint shows;
        // 0 or less passes.
        int error = PasswordHelper.switchHelper.checkAKPwd(password);
        if (error > 0) {
            errorHint.setText(error);
            return;
        }
        // Compared exactly, untrimmed, like the password itself.
        if (!password.equals(confirmInput.getText().toString())) {
            errorHint.setText(StringRes.password_not_same);
            return;
        }
        errorHint.setText("");
        getIBaseActivity().showPGDialog(StringRes.please_wait);
        AppConfigManager.getInstance().resetPassword(verifiedReqId, password)
                .map(result -> {
                    // This runs on the io thread. The MD5 hash and the public-key-encrypted copy
                    // are saved only after the server accepts the new password (return code 0).
                    boolean ok = result.getReturnCode() == 0;
                    if (ok) {
                        AppConfigManager.getInstance().savePassword(CryptoUtils.MD5Encode(password),
                                AKeyManager.getInstance().encryptPasswordByPublicKey(password));
                    }
                    return ok;
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> getIBaseActivity().dismissPGDialog())
                .subscribe(new ResetPasswordObserver(this));
    }

    /** The key was reset: this device's key is the account's key now. */
    void onResetSuccess() {
        getIBaseActivity().showToast(getString(StringRes.reset_akey_success));
    }

    /** The title bar's colours follow the security mode. */
    void refreshTitle() {
        // The header and back button take the secure or plain colours according to
        // AKeyManager.isSecurity().
        View header = findViewById(IdRes2.main_head_reset_akey);
        titleView.setText(StringRes.reset_akey_password);
        if (AKeyManager.isSecurity()) {
            header.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            header.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }
}
