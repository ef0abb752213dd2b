/*
 * These tests walk both sign-up flows that start from the launcher, using the sign-up service of a
 * BackendStandIn. One flow runs from the register screen to the data screen; the other runs from
 * the SMS code screen to the profiles screen and then the success screen. passCode drives either
 * phone-and-code screen through an array of view ids, and reads the code the backend sent to
 * PHONE. Every screen built by next() is recorded and destroyed in reverse order after the test.
 * Assertions check the accounts the backend holds and the user of the resulting connection.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.BeepInputDataActivity;
import app.im.IdRes;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** Signing up from the launcher (phone, SMS code, password and nickname), then logging in at once. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The typed forms "13800138000" and "138 0013 8000" must both arrive as this number, because
     * codes and accounts are looked up by it; the logged-in account is the same digits without
     * "+".
     */
    private static final String PHONE = "+8613800138000";
    /** The phone-and-code screens' views: phone, get code, code, go on. */
    private static final int[] REGISTER_IDS = {R.id.accountInput, R.id.get_code, R.id.codeInput, R.id.sign_continue};
    /**
     * The SMS screen's views, in the same order as REGISTER_IDS: phone, get code, code, go on.
     */
    private static final int[] SMS_IDS = {R.id.phoneInput, R.id.obtainSMSCode, R.id.codeInput, R.id.nextStep};

    private BackendStandIn backend;
    /** The screens a test opened: destroyed after it, so none still hears the next test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend();
        // Cleared so that tests waiting for a non-null request result see only the request made in
        // this test.
        AppConfigManager.getInstance().setReqSignUpResult(null);
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
        // Destroyed in reverse order of opening, so each screen goes before the screen that
        // started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the queued start is for the expected screen before building it; the
        // controller is kept for stopBackend.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Launcher → (enterprise chosen) → "Sign up" → the phone and code screen. */
    private BeepRegisterActivity openSignUp(boolean chooseEnterprise) throws Exception {
        // startLauncher returns a plain Activity; the cast is needed to reach the launcher's views
        // by IdRes.
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        if (chooseEnterprise) {
            // Without a chosen enterprise, the register screen has no server and refuses to ask
            // for a code.
            Screens.chooseEnterprise(launcher, "acme");
        }
        launcher.findViewById(IdRes.tv_sign_up).performClick();
        return next(launcher, BeepRegisterActivity.class);
    }

    private static void askCode(BeepRegisterActivity register, String phone) throws Exception {
        ((EditText) register.findViewById(R.id.accountInput)).setText(phone);
        register.findViewById(R.id.get_code).performClick();
    }

    /** The launcher → enterprise acme → "Sign up by SMS" → the SMS code screen. */
    private InputSMSCodeActivity openSmsScreen(AKeyLauncherActivity launcher) throws Exception {
        Screens.chooseEnterprise(launcher, "acme");
        launcher.findViewById(IdRes.tv_sign_up_sms).performClick();
        return next(launcher, InputSMSCodeActivity.class);
    }

    /**
     * On a phone-and-code screen (ids: phone, get code, code, go on): types the phone, gets the code,
     * types the code the stand-in sent to PHONE and goes on; returns the screen that opens.
     */
    private <T extends Activity> T passCode(Activity screen, int[] ids, String phone, Class<T> nextType) throws Exception {
        ((EditText) screen.findViewById(ids[0])).setText(phone);
        screen.findViewById(ids[1]).performClick();
        // The get-code button turns disabled once the code has been sent, and only then is the
        // code read from the backend.
        Screens.waitFor("code sent", () -> !screen.findViewById(ids[1]).isEnabled());
        ((EditText) screen.findViewById(ids[2])).setText(backend.getSignUp().lastCodeFor(PHONE));
        screen.findViewById(ids[3]).performClick();
        // peek leaves the intent queued, so next() can still take it and check its class.
        Screens.waitFor("code checked", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, nextType);
    }

    @Test
    public void signUpMakesAnAccountThatLogsInAtOnce() throws Exception {
        BeepRegisterActivity register = openSignUp(true);
        assertEquals("Acme", text(register, R.id.server_name_txt));
        // The spaced phone form is accepted and still reaches PHONE, since passCode reads the code
        // sent to PHONE.
        BeepInputDataActivity data = passCode(register, REGISTER_IDS, "138 0013 8000", BeepInputDataActivity.class);

        ((EditText) data.findViewById(R.id.codeInput)).setText("secret42");
        ((EditText) data.findViewById(R.id.nickNameInput)).setText("Bob");
        assertTrue(data.findViewById(R.id.sign_continue).isEnabled());
        data.findViewById(R.id.sign_continue).performClick();
        Screens.waitFor("signed up", data::isFinishing);
        assertEquals("Bob", backend.getSignUp().accountOfPhone(PHONE).nickname);

        // the launcher logs the new account in, and the sign-up screen closes with the login
        Screens.waitFor("logged in", register::isFinishing);
        // The new account is logged in as the phone digits at the acme.test domain.
        assertEquals("8613800138000@acme.test",
                ConnectionManager.getInstance().getConnection().getUser().asBareJid().toString());
    }

    @Test
    public void phoneRulesAndServerErrorsShowUnderThePhone() throws Exception {
        BeepRegisterActivity register = openSignUp(false);
        askCode(register, "13800138000");
        // No enterprise was chosen, so the phone error asks for a server first.
        assertEquals(register.getString(R.string.pls_choose_a_server), text(register, R.id.error_code_phone));

        register.findViewById(R.id.beep_choose_server_layout).performClick(); // the server row → the chooser
        ChooseEnterpriseActivity chooser = next(register, ChooseEnterpriseActivity.class);
        ((EditText) chooser.findViewById(R.id.edit_enterprise_name)).setText("acme");
        chooser.findViewById(R.id.sure).performClick();
        Screens.waitFor("chooser closes", chooser::isFinishing);
        // Called directly so the screen rereads the chosen server after the chooser has closed.
        register.onResume();
        assertEquals("Acme", text(register, R.id.server_name_txt));
        // A seven-digit number fails the local check; no request is made, so the stored request
        // result stays null.
        askCode(register, "1380013");
        assertEquals(register.getString(R.string.illegal_phone_number), text(register, R.id.error_code_phone));
        assertNull(AppConfigManager.getInstance().getReqSignUpResult());

        // An account already holds PHONE, so the server refuses the code request and the phone
        // error shows message_existed_username.
        backend.getSignUp().addAccount("8613800138000", "pw", PHONE);
        askCode(register, "13800138000");
        Screens.waitFor("reply", () -> !text(register, R.id.error_code_phone).isEmpty());
        assertEquals(register.getString(R.string.message_existed_username), text(register, R.id.error_code_phone));
    }

    @Test
    public void wrongCodeAndWeakPasswordAreRefused() throws Exception {
        BeepRegisterActivity register = openSignUp(true);
        askCode(register, "13800138000");
        Screens.waitFor("code sent", () -> AppConfigManager.getInstance().getReqSignUpResult() != null);
        ((EditText) register.findViewById(R.id.codeInput)).setText("000000".equals(backend.getSignUp().lastCodeFor(PHONE)) ? "111111" : "000000");
        register.findViewById(R.id.sign_continue).performClick();
        Screens.waitFor("reply", () -> !text(register, R.id.error_code).isEmpty());
        assertEquals("wrong verification code", text(register, R.id.error_code));
        // A wrong code opens no next screen.
        assertNull(shadowOf(register).peekNextStartedActivity());

        // Built without an intent, since only the local password check is under test here.
        BeepInputDataActivity data = Robolectric.buildActivity(BeepInputDataActivity.class).setup().get();
        ((EditText) data.findViewById(R.id.codeInput)).setText("abcdefg");
        ((EditText) data.findViewById(R.id.nickNameInput)).setText("Bob");
        data.findViewById(R.id.sign_continue).performClick();
        // "abcdefg" has letters only, so it is refused with the letter-and-digit error and no
        // account is created.
        assertEquals(data.getString(R.string.password_need_letter_and_digit), text(data, R.id.error_pwd));
        assertNull(backend.getSignUp().accountOfPhone(PHONE));
    }

    @Test
    public void stepByStepSignUpEndsOnTheSuccessScreenAndLogsIn() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        InputSMSCodeActivity sms = openSmsScreen(launcher);
        InputProfilesActivity profiles = passCode(sms, SMS_IDS, "13800138000", InputProfilesActivity.class);

        profiles.findViewById(R.id.tv_policy).performClick();
        Intent terms = shadowOf(profiles).getNextStartedActivity();
        // The profiles screen passes a key in the purpose extra, and the terms URL is stored under
        // that key in WebViewActivity.PAGES_PREFS. The register screen instead puts the URL
        // directly in the Url extra, as the links test shows.
        assertTrue(profiles.getSharedPreferences(WebViewActivity.PAGES_PREFS, 0)
                .getString(terms.getStringExtra("purpose"), "").endsWith("/doc/terms-of-service.html"));

        ((EditText) profiles.findViewById(R.id.nickNameInput)).setText("Carol");
        ((EditText) profiles.findViewById(R.id.passwordInput)).setText("secret42");
        profiles.findViewById(R.id.btn_sign_up).performClick();
        Screens.waitFor("signed up", profiles::isFinishing);
        // Finishing the sign-up closes the SMS screen as well as the profiles screen.
        assertTrue(sms.isFinishing());
        SignUpSuccessActivity success = next(profiles, SignUpSuccessActivity.class);
        success.findViewById(R.id.gotoLogin).performClick();
        // The launcher finishing is taken as the sign that the login went through.
        Screens.waitFor("logged in", launcher::isFinishing);
        assertEquals("Carol", backend.getSignUp().accountOfPhone(PHONE).nickname);
    }

    @Test
    public void smsScreenShowsATakenPhoneAndARefusedSignUp() throws Exception {
        InputSMSCodeActivity sms = openSmsScreen((AKeyLauncherActivity) Screens.startLauncher());
        backend.getSignUp().addAccount("8613900000000", "pw", "+8613900000000");
        ((EditText) sms.findViewById(R.id.phoneInput)).setText("13900000000");
        sms.findViewById(R.id.obtainSMSCode).performClick();
        // The taken phone is refused with an error hint, and get-code stays enabled because no
        // countdown starts.
        Screens.waitFor("refused", () -> !text(sms, R.id.error_hint).isEmpty());
        assertTrue(sms.findViewById(R.id.obtainSMSCode).isEnabled());

        InputProfilesActivity profiles = passCode(sms, SMS_IDS, "13800138000", InputProfilesActivity.class);
        backend.getSignUp().addAccount("8613800138000", "pw", PHONE); // taken meanwhile
        ((EditText) profiles.findViewById(R.id.nickNameInput)).setText("Carol");
        ((EditText) profiles.findViewById(R.id.passwordInput)).setText("secret42");
        profiles.findViewById(R.id.btn_sign_up).performClick();
        Screens.waitFor("refused", () -> !text(profiles, R.id.error_hint).isEmpty());
        // The refused sign-up keeps the button enabled and starts no screen.
        assertTrue(profiles.findViewById(R.id.btn_sign_up).isEnabled());
        assertNull(shadowOf(profiles).peekNextStartedActivity());
    }

    @Test
    public void backLeavesTheSmsScreenAndHaveAnAccountReturnsToTheLogin() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        InputSMSCodeActivity sms = openSmsScreen(launcher);
        sms.findViewById(R.id.tv_title_back).performClick();
        // The title's back view finishes the SMS screen.
        assertTrue(sms.isFinishing());

        launcher.findViewById(IdRes.tv_sign_up).performClick();
        BeepRegisterActivity register = next(launcher, BeepRegisterActivity.class);
        register.findViewById(R.id.has_account).performClick();
        assertTrue(register.isFinishing());
        // the login screen's intent only: a second launcher built here would still hear the next test's auto login
        assertEquals(AKeyLauncherActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirOwnPages() throws Exception {
        BeepRegisterActivity register = openSignUp(true);
        register.findViewById(R.id.tv_policy).performClick();
        assertTrue(shadowOf(register).getNextStartedActivity().getStringExtra("Url").endsWith("/doc/terms-of-service.html"));
        register.findViewById(R.id.tv_privacy).performClick();
        assertTrue(shadowOf(register).getNextStartedActivity().getStringExtra("Url").endsWith("/doc/privacy-policy.html"));
    }

    /** A server without SMS: no countdown, and the password step checks the sign-up with the fixed code first. */
    @Test
    public void withoutAnSmsServiceTheSignUpIsCheckedWithTheFixedCode() throws Exception {
        // The backend now has no SMS service.
        backend.getSignUp().setSmsService(false);
        BeepRegisterActivity register = openSignUp(true);
        askCode(register, "13800138000");
        Screens.waitFor("asked", () -> AppConfigManager.getInstance().getReqSignUpResult() != null);
        // Without an SMS service the get-code button stays enabled, since no countdown runs.
        assertTrue(register.findViewById(R.id.get_code).isEnabled());
        ((EditText) register.findViewById(R.id.codeInput)).setText("1024");
        register.findViewById(R.id.sign_continue).performClick();
        Screens.waitFor("code checked", () -> shadowOf(register).peekNextStartedActivity() != null);
        BeepInputDataActivity data = next(register, BeepInputDataActivity.class);

        ((EditText) data.findViewById(R.id.codeInput)).setText("secret42");
        ((EditText) data.findViewById(R.id.nickNameInput)).setText("Dan");
        data.findViewById(R.id.sign_continue).performClick();
        Screens.waitFor("signed up", data::isFinishing);
        // The account gets the nickname typed on the data screen, and the register screen closes
        // once the login is done.
        assertEquals("Dan", backend.getSignUp().accountOfPhone(PHONE).nickname);
        Screens.waitFor("logged in", register::isFinishing);
    }
}
