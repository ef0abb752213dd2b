package ak.im.ui.activity.settings;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import android.content.Intent;

import com.asim.protobuf.Akeychat;

import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.SignatureManager;
import app.im.ui.activity.ResetPinActivity;
import app.im.utils.ActivityNavigator;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.SwipeBackActivity;

/**
 * Security settings: shows whether security mode is on and turns it on or off through the base's
 * security-mode flow (which asks for a bound key, the safety card or the passcode as needed); the
 * account's security keys (ABKey settings), password, security phone, certificate PIN, and the
 * reset of the key or password by SMS code.
 */
public class SecuritySettingActivity extends SwipeBackActivity {

    private TextView modeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_security_settings);
        TextView back = findViewById(IdRes2.tv_title_back);
        back.setText(getString(StringRes.security_settings));
        back.setOnClickListener(v -> finish());
        modeState = findViewById(IdRes2.sec_mode_state);
        findViewById(IdRes2.sec_mode_row).setOnClickListener(v -> {
            getIBaseActivity().openOrCloseSecMode(result -> showMode());
            showMode(); // closing reports to no listener
        });
        findViewById(IdRes2.modify_password_row).setOnClickListener(v -> ActivityNavigator.startModifyPasswordActivity(this));
        findViewById(IdRes2.security_phone_row).setOnClickListener(v -> ActivityNavigator.startBindingPhoneActivity(this));
        findViewById(IdRes2.abkey_setting_row).setOnClickListener(v -> startActivity(new Intent(this, ABKeySettingActivity.class)));
        findViewById(IdRes2.reset_akey_password_row).setOnClickListener(v -> startActivity(new Intent(this, ResetAKeyAndPasswordActivity.class)));
        findViewById(IdRes2.reset_pin_row).setOnClickListener(v -> startActivity(new Intent(this, ResetPinActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMode();
    }

    /** The passcode keypad (request 40) that turning security mode on asked for: the server checks the code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 40 || resultCode != RESULT_OK) {
            return;
        }
        AKeyManager.getInstance().verifySecurityCode(getIBaseActivity(), "akey.passcode.secmode", data.getStringExtra("passcode"),
                Akeychat.SecurityOperate.OpenSafeMode, result -> {
                    // as the main screen's: 1 a wrong passcode, 2 a network error, 3 security mode is on
                    if (result == 1) {
                        getIBaseActivity().showToast(getString(StringRes.setup_passcode_failed));
                    } else if (result == 2) {
                        getIBaseActivity().showToast(getString(StringRes.security_switch_fail_for_net_err));
                    } else if (result == 3) {
                        getIBaseActivity().showToast(getString(StringRes.sec_mode_running));
                    }
                    showMode();
                });
    }

    private void showMode() {
        modeState.setText(getString(AKeyManager.isSecurity() ? StringRes.security_mode_on : StringRes.security_mode_off));
        String phone = SignatureManager.getInstance().getSecurityPhone();
        ((TextView) findViewById(IdRes2.security_phone_state)).setText(phone == null ? "" : phone);
    }
}
