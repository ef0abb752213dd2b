/*
 * Robolectric tests go from the launcher's "forgot password" link to InputSMSCodeActivity against
 * a BackendStandIn holding one account whose phone is +8613800138000. They cover requesting a
 * code, checking it, setting a new password on InputPasswordActivity, and signing in with that
 * password. They also check the error hint for an unknown phone, a wrong code, and an unreachable
 * server. Each test starts on the SMS screen built from the intent the link started.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import app.im.IdRes;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** "Forgot password" on the launcher: SMS code for the account's phone, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private BackendStandIn backend;
    private AKeyLauncherActivity launcher;
    private InputSMSCodeActivity sms;

    @Before
    public void start() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme").pointAppHere();
        // The account's phone is stored with its country code; the tests type it without that
        // code, and the password screen shows it with the code.
        backend.getSignUp().addAccount("8613800138000", "old-pass1", "+8613800138000");
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "acme");
        // The SMS screen is built from the intent the forgot-password tap started.
        launcher.findViewById(IdRes.tv_forgot_password).performClick();
        sms = Robolectric.buildActivity(InputSMSCodeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @After
    public void stop() {
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
    }

    /**
     * Reads the SMS screen's error hint; an empty string means no error is shown.
     */
    private String error() {
        return ((TextView) sms.findViewById(R.id.error_hint)).getText().toString();
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        ((EditText) sms.findViewById(R.id.phoneInput)).setText("13800138000");
        sms.findViewById(R.id.obtainSMSCode).performClick();
        // The request button is disabled once the code has been sent.
        Screens.waitFor("code sent", () -> !sms.findViewById(R.id.obtainSMSCode).isEnabled());
        ((EditText) sms.findViewById(R.id.codeInput)).setText(backend.getSignUp().lastCodeFor("+8613800138000"));
        sms.findViewById(R.id.nextStep).performClick();
        // peek waits without taking the intent off the queue, so it is still there for
        // getNextStartedActivity.
        Screens.waitFor("code checked", () -> shadowOf(sms).peekNextStartedActivity() != null);

        Intent next = shadowOf(sms).getNextStartedActivity();
        InputPasswordActivity password = Robolectric.buildActivity(InputPasswordActivity.class, next).setup().get();
        assertEquals("+8613800138000", ((TextView) password.findViewById(R.id.phone_txt)).getText().toString());
        // The next button stays disabled until a password is typed.
        assertFalse(password.findViewById(R.id.nextStep).isEnabled());
        ((EditText) password.findViewById(R.id.passwordInput)).setText("new-pass2");
        password.findViewById(R.id.nextStep).performClick();
        Screens.waitFor("reset", password::isFinishing);

        // The launcher finishing after the sign-in shows that the new password is accepted.
        Screens.typeAndSignIn(launcher, "8613800138000", "new-pass2");
        Screens.waitFor("logged in with the new password", launcher::isFinishing);
    }

    @Test
    public void unknownPhoneAndWrongCodeAreShown() throws Exception {
        ((EditText) sms.findViewById(R.id.phoneInput)).setText("13900000000");
        sms.findViewById(R.id.obtainSMSCode).performClick();
        Screens.waitFor("reply", () -> !error().isEmpty());
        // This message is the server's answer for a phone number no account has.
        assertEquals("no account has this phone number", error());

        ((EditText) sms.findViewById(R.id.phoneInput)).setText("13800138000");
        sms.findViewById(R.id.obtainSMSCode).performClick();
        // The error hint is cleared once a code is sent successfully.
        Screens.waitFor("code sent", () -> error().isEmpty());
        ((EditText) sms.findViewById(R.id.codeInput)).setText("x");
        sms.findViewById(R.id.nextStep).performClick();
        Screens.waitFor("reply", () -> !error().isEmpty());
        assertEquals("wrong verification code", error());
    }

    @Test
    public void unreachableServerIsShownAndTheButtonComesBack() throws Exception {
        ((EditText) sms.findViewById(R.id.phoneInput)).setText("13800138000");
        AppConfigManager.getInstance().setOssCenterHost("127.0.0.1:1"); // nothing listens there
        try {
            sms.findViewById(R.id.obtainSMSCode).performClick();
            Screens.waitFor("failed", () -> !error().isEmpty());
            assertEquals(sms.getString(R.string.net_err_op_failed), error());
            // Restores the host for the code request only, then points it at the dead port again
            // so that only the verification step fails.
            AppConfigManager.getInstance().setOssCenterHost(null);
            sms.findViewById(R.id.obtainSMSCode).performClick();
            Screens.waitFor("code sent", () -> !sms.findViewById(R.id.obtainSMSCode).isEnabled());
            AppConfigManager.getInstance().setOssCenterHost("127.0.0.1:1");
            ((EditText) sms.findViewById(R.id.codeInput)).setText("123456");
            sms.findViewById(R.id.nextStep).performClick();
            // The failed check must re-enable the next button, show an error, and start no further
            // screen.
            Screens.waitFor("failed", () -> sms.findViewById(R.id.nextStep).isEnabled() && !error().isEmpty());
            assertNull(shadowOf(sms).peekNextStartedActivity());
        } finally {
            // Restores the host even when an assertion fails, so the broken host does not outlive
            // this test.
            AppConfigManager.getInstance().setOssCenterHost(null);
        }
    }
}
