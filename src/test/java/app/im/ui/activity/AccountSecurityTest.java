package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.ui.activity.settings.BindIngPhoneActivity;
import ak.im.ui.activity.settings.SecuritySettingActivity;
import app.im.AppConstants;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The signed-in account's password change and security phone binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Replaced in logIn before each test; its sign-up part holds the SMS codes it issued and the
     * phones bound to users.
     */
    private BackendStandIn backend;

    @Before
    public void logIn() throws Exception {
        backend = Screens.startBackend("alice", "secret1");
        AKeyLauncherActivity launcher = Screens.logIn("acme", "alice", "secret1");
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    private boolean canLogIn(String user, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setXmppDomain("acme.test")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled).build());
        // Any failure in connecting or logging in counts as a refused login, and the connection is
        // closed in every case, so a failed check leaves no session open.
        try {
            c.connect().login();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            c.disconnect();
        }
    }

    /** Security settings → the row's screen. */
    private static <T extends Activity> T fromSettings(int row, Class<T> type) {
        // Opens the settings screen, clicks the given row, then builds the activity from the
        // intent that the click started; the type parameter only casts, so a row that starts a
        // different screen fails inside buildActivity or at the cast.
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changePasswordOnTheServer() throws Exception {
        // A wrong old password is tried first, with matching new and confirm values, so only the
        // old-password check can fail.
        ModifyPasswordActivity modify = fromSettings(R.id.modify_password_row, ModifyPasswordActivity.class);
        type(modify, R.id.old_password, "wrong1");
        type(modify, R.id.new_password, "newpass2");
        type(modify, R.id.confirm_password, "newpass2");
        modify.findViewById(R.id.btn_confirm).performClick();
        // Asserted right after the click with no wait, so the test expects this hint to appear
        // before the click handler returns.
        assertEquals(modify.getString(R.string.old_password_wrong), text(modify, R.id.error_hint));

        // Only the old password is retyped; the new and confirm fields still hold newpass2 from
        // the first attempt.
        type(modify, R.id.old_password, "secret1");
        modify.findViewById(R.id.btn_confirm).performClick();
        Screens.waitFor("changed", modify::isFinishing);
        // The app's stored password must follow the change; otherwise it would keep logging in
        // with the old one.
        assertEquals("newpass2", AppConfigManager.getInstance().getPassword());
        // A fresh login with the new password shows that the server itself changed it, not only
        // the app.
        assertTrue(canLogIn("alice", "newpass2"));
    }

    @Test
    public void bindSecurityPhoneWithTheSmsCode() throws Exception {
        BindIngPhoneActivity bind = fromSettings(R.id.security_phone_row, BindIngPhoneActivity.class);
        // Before any pick the screen shows the default country with its dialling code.
        assertEquals("China(+86)", text(bind, R.id.country_current_txt));

        // the country picker answers request 25
        bind.findViewById(R.id.country_relative_layout).performClick();
        // The picker is started for a result; the request is kept so the answer can be handed back
        // against it below.
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.countryList);
        // Position of the first U country in the adapter, which the touch on the side bar is
        // expected to scroll to.
        int uk = select.getAdapter().getPositionForSection('U');
        // a touch on the letter index's "U" (21st of 27 letters) moves the list to the first U country
        android.view.View bar = select.findViewById(R.id.sideBar);
        // The bar is laid out 270 px tall, giving each of the 27 letters a 10 px band; y = 205
        // lies in band 20 counted from zero (205 / 10 = 20.5), that is, the 21st letter.
        bar.layout(0, 0, 20, 270);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 205, 0));
        // Runs the work posted to the main looper so the list's selection is in place before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(uk, list.getSelectedItemPosition());
        shadowOf(list).performItemClick(uk);
        // Hands the picker's result intent back to the binding screen as the answer to the request
        // made above.
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("United Kingdom(+44)", text(bind, R.id.country_current_txt));

        // A national number with no country prefix; together with the +44 picked above the server
        // should see +447700900123.
        type(bind, R.id.binding_phone_input_txt, "7700900123");
        bind.findViewById(R.id.get_bind_phone_btn).performClick();
        Screens.waitFor("code sent", () -> bind.findViewById(R.id.set_btn).isEnabled());
        String code = backend.getSignUp().lastCodeFor("+447700900123");
        // the code arrives by SMS and fills the input
        bind.sendBroadcast(new Intent(AppConstants.ACTION_SMS_RECEIVED).setPackage(bind.getPackageName())
                .putExtra("sms_body", "Your code is " + code + "."));
        // The screen is expected to take the code out of the SMS text and fill the code field with
        // it.
        Screens.waitFor("code filled", () -> code.equals(text(bind, R.id.binding_get_code_txt)));

        bind.findViewById(R.id.set_btn).performClick();
        Screens.waitFor("bound", bind::isFinishing);
        assertEquals("+447700900123", backend.getSignUp().securityPhoneOf("alice"));
        // The screen returns the bound number to its caller under the extra SecurityPhone.
        assertEquals("+447700900123", shadowOf(bind).getResultIntent().getStringExtra("SecurityPhone"));
    }

    @Test
    public void wrongBindingCodeShowsTheServersReason() throws Exception {
        // Built without the settings screen, so the default country stays in place.
        BindIngPhoneActivity bind = Robolectric.buildActivity(BindIngPhoneActivity.class).setup().get();
        type(bind, R.id.binding_phone_input_txt, "13800138000");
        bind.findViewById(R.id.get_bind_phone_btn).performClick();
        Screens.waitFor("code sent", () -> bind.findViewById(R.id.set_btn).isEnabled());
        type(bind, R.id.binding_get_code_txt, "x1");
        bind.findViewById(R.id.set_btn).performClick();
        // The server's refusal text is expected as the toast, word for word.
        Screens.waitFor("refused", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves alice with no security phone on the server.
        assertEquals(null, backend.getSignUp().securityPhoneOf("alice"));
    }

    @Test
    public void resetPinFromTheSecuritySettings() throws Exception {
        // Three attempts in turn: a wrong account password, then a PIN one digit short, then a
        // valid one.
        ResetPinActivity reset = fromSettings(R.id.reset_pin_row, ResetPinActivity.class);
        type(reset, R.id.account_password, "nope");
        type(reset, R.id.new_pin, "123456");
        type(reset, R.id.repeat_pin, "123456");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The server's refusal text is expected in the error hint.
        Screens.waitFor("refused", () -> "wrong password".equals(text(reset, R.id.error_hint)));

        type(reset, R.id.account_password, "secret1");
        type(reset, R.id.new_pin, "12345");
        type(reset, R.id.repeat_pin, "12345");
        reset.findViewById(R.id.btn_confirm).performClick();
        // A five-digit PIN is expected to be refused with the app's own format message, even
        // though the account password is correct this time.
        Screens.waitFor("rule", () -> reset.getString(R.string.pin_format_error).equals(text(reset, R.id.error_hint)));

        type(reset, R.id.new_pin, "123456");
        type(reset, R.id.repeat_pin, "123456");
        reset.findViewById(R.id.btn_confirm).performClick();
        Screens.waitFor("reset", reset::isFinishing);
        // Success is shown as a toast, and the screen finishes.
        assertEquals(reset.getString(R.string.reset_pin_success), ShadowToast.getTextOfLatestToast());
    }
}
