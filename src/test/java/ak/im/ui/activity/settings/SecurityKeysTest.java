package ak.im.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ak.im.sdk.manager.AKeyManager;
import app.im.AppConstants;
import app.im.R;
import app.im.Screens;
import app.im.ui.activity.MainActivity;
import stubs.server.BackendStandIn;

/** The security keys screen and the reset of the password or key by SMS code, from the security settings. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeysTest {

    /**
     * The phone registered to the account and the one sendCode always uses. The refusal test tries
     * a different number.
     */
    private static final String PHONE = "+8613800138000";
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        backend = Screens.startBackend("alice", "secret");
        backend.getSignUp().addAccount("alice", "secret", PHONE);
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    /** Main screen's menu → settings → security settings. */
    private static SecuritySettingActivity securityFromMain() throws Exception {
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.start_settings_layout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.security_setting_txt).performClick();
        return Robolectric.buildActivity(SecuritySettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks a row and builds the given type from the next started intent. The intent's class is
     * not checked here.
     */
    private static <T extends Activity> T open(SecuritySettingActivity security, int row, Class<T> type) {
        security.findViewById(row).performClick();
        return Robolectric.buildActivity(type, shadowOf(security).getNextStartedActivity()).setup().get();
    }

    /**
     * A shorter route: logs in without the main screen and builds the security settings with no
     * starting intent.
     */
    private static SecuritySettingActivity security() throws Exception {
        Screens.logIn("acme", "alice", "secret");
        return Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Toasts can come from background work, so the latest one is polled until its text matches
     * exactly.
     */
    private static void toast(String text) throws InterruptedException {
        Screens.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends the code to PHONE and waits for the resend countdown; the code the server issued. */
    private String sendCode(ResetAKeyAndPasswordActivity reset) throws InterruptedException {
        type(reset, R.id.reset_phone_input, PHONE);
        reset.findViewById(R.id.send_code_btn).performClick();
        Screens.waitFor("code sent", () -> text(reset, R.id.send_code_btn).endsWith(reset.getString(R.string.x_seconds_send_again)));
        return backend.getSignUp().lastCodeFor(PHONE);
    }

    @Test
    public void keysOfTheAccountAndTheABKeyName() throws Exception {
        // Binding an ABKey before login makes the list show two entries.
        backend.getAKeys().bindKey("alice", "akey.bt", "AB01020304");
        ABKeySettingActivity keys = open(securityFromMain(), R.id.abkey_setting_row, ABKeySettingActivity.class);
        ListView list = keys.findViewById(R.id.akey_list);
        Screens.waitFor("keys", () -> list.getAdapter().getCount() == 2);
        // Entry 1 is the bound ABKey and entry 0 is this device's working key. getView is called
        // directly to read their texts.
        View abkey = list.getAdapter().getView(1, null, list);
        assertEquals("[ABKey, SN: AB01020304]", Screens.texts(abkey).toString());
        String mine = AKeyManager.getInstance().getWorkingAKey().getSerialNumber();
        assertEquals("[ASKey, SN: " + mine + "]", Screens.texts(list.getAdapter().getView(0, null, list)).toString());
        assertEquals("AB01020304", text(keys, R.id.abkey_name));

        // a new name is asked for a second after the tap, and written into the key: none is in reach
        keys.findViewById(R.id.abkey_name).performClick();
        // idleFor moves the main looper's clock forward by exactly that delay, so the dialog
        // appears without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.abkey_name_input)).setText("Office key");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // With no ABKey connected, the rename ends in a toast and the label keeps showing the
        // serial number.
        toast(keys.getString(R.string.abkey_not_connected));
        assertEquals("AB01020304", text(keys, R.id.abkey_name));
    }

    @Test
    public void abKeyNameNeedsABoundABKey() throws Exception {
        ABKeySettingActivity keys = open(security(), R.id.abkey_setting_row, ABKeySettingActivity.class);
        // No key is bound in this test, so the label settles on the not-bound text, and a tap only
        // toasts a hint.
        Screens.waitFor("keys", () -> keys.getString(R.string.abkey_not_bound).equals(text(keys, R.id.abkey_name)));
        keys.findViewById(R.id.abkey_name).performClick();
        assertEquals(keys.getString(R.string.abkey_notbind_operation_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetThePasswordWithTheSmsCode() throws Exception {
        ResetAKeyAndPasswordActivity reset = open(securityFromMain(), R.id.reset_akey_password_row, ResetAKeyAndPasswordActivity.class);
        String code = sendCode(reset);
        // the code arrives by SMS and fills the input
        reset.sendBroadcast(new Intent(AppConstants.ACTION_SMS_RECEIVED).setPackage(reset.getPackageName())
                .putExtra("sms_body", "Your code is " + code + "."));
        Screens.waitFor("code filled", () -> code.equals(text(reset, R.id.reset_code_input)));
        reset.findViewById(R.id.verify_code_btn).performClick();
        // The password step becomes visible only once the code has been checked.
        Screens.waitFor("checked", () -> reset.findViewById(R.id.reset_password_step).getVisibility() == View.VISIBLE);

        type(reset, R.id.new_password, "newpass1");
        type(reset, R.id.confirm_password, "newpass2");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The hint is asserted with no waiting, so a mismatch is caught at once and the screen
        // stays open.
        assertEquals(reset.getString(R.string.password_not_same), text(reset, R.id.error_hint));
        type(reset, R.id.confirm_password, "newpass1");
        reset.findViewById(R.id.btn_confirm).performClick();
        Screens.waitFor("reset", reset::isFinishing);
        toast(reset.getString(R.string.reset_akey_password_succ));
        assertTrue(backend.getXmpp().checkPassword("alice", "newpass1"));
    }

    @Test
    public void resetTheKeyMakesThisDevicesKeyTheAccountsKey() throws Exception {
        backend.getAKeys().bindKey("alice", "akey.bt", "AB01020304");
        ResetAKeyAndPasswordActivity reset = open(security(), R.id.reset_akey_password_row, ResetAKeyAndPasswordActivity.class);
        // Choosing the key option means a verified code finishes the reset without any password
        // step.
        reset.findViewById(R.id.reset_akey_choice).performClick();
        type(reset, R.id.reset_code_input, sendCode(reset));
        reset.findViewById(R.id.verify_code_btn).performClick();
        Screens.waitFor("reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_akey_success), ShadowToast.getTextOfLatestToast());
        String mine = AKeyManager.getInstance().getWorkingAKey().getSerialNumber();
        // Afterwards the account holds exactly one key, of type akey.sw with this device's serial
        // number, instead of the bound ABKey. The login service also holds an identity key for the
        // account.
        assertEquals(1, backend.getAKeys().keysOf("alice").size());
        assertEquals("akey.sw " + mine, backend.getAKeys().keysOf("alice").get(0).getType() + " "
                + backend.getAKeys().keysOf("alice").get(0).getSerialNumber());
        assertNotNull(backend.getLogin().identityKey("alice"));
    }

    @Test
    public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
        ResetAKeyAndPasswordActivity reset = open(security(), R.id.reset_akey_password_row, ResetAKeyAndPasswordActivity.class);
        // Verifying before any code was sent only toasts a hint.
        reset.findViewById(R.id.verify_code_btn).performClick();
        assertEquals(reset.getString(R.string.send_verification_code_first), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.reset_phone_input, "+8613900000000");
        reset.findViewById(R.id.send_code_btn).performClick();
        toast("no account has this phone number");
        // A refused send restores the label and leaves the button enabled, so no countdown runs
        // and the user can retry.
        assertEquals(reset.getString(R.string.send_verification_code), text(reset, R.id.send_code_btn));
        assertTrue(reset.findViewById(R.id.send_code_btn).isEnabled());

        String code = sendCode(reset);
        // Picks a code that cannot equal the issued one.
        type(reset, R.id.reset_code_input, code.equals("000000") ? "111111" : "000000");
        reset.findViewById(R.id.verify_code_btn).performClick();
        toast("wrong verification code");
        // The password step stays hidden and the old password still works.
        assertEquals(View.GONE, reset.findViewById(R.id.reset_password_step).getVisibility());
        assertTrue(backend.getXmpp().checkPassword("alice", "secret"));
    }

    @Test
    public void resetScreenTitleFollowsTheSecurityMode() throws Exception {
        SecuritySettingActivity security = securityFromMain();
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        // The mode is turned off before the reset screen opens, so its header starts in the
        // unsecured colour.
        AKeyManager.getInstance().setSecMode(security, AKeyManager.SEC_MODE_OFF);
        ResetAKeyAndPasswordActivity reset = open(security, R.id.reset_akey_password_row, ResetAKeyAndPasswordActivity.class);
        View head = reset.findViewById(R.id.main_head_reset_akey);
        assertEquals(reset.getColor(R.color.unsec_title_unpress), ((ColorDrawable) head.getBackground()).getColor());

        // turned on behind the reset screen, which still listens (not resumed again)
        security.findViewById(R.id.sec_mode_row).performClick();
        // Idling the main looper delivers the mode change, and the header then takes the secured
        // colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reset.getColor(R.color.sec_title_unpress), ((ColorDrawable) head.getBackground()).getColor());
    }
}
