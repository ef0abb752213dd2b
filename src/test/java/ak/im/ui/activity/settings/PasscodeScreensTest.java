package ak.im.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import ak.im.sdk.manager.AKeyManager;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;
import app.im.ui.activity.MainActivity;
import stubs.server.BackendStandIn;

/**
 * The passcode keypad (its digits shuffled on each screen), which the security-mode switch opens for
 * an account whose passcode switch is on, and its confirmation screen ("open" mode as its extra names it).
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeScreensTest {

    /**
     * The key view ids in digit order. Only the ids are fixed; the digit each one shows is not.
     */
    private static final int[] KEYS = {IdRes.num0, IdRes.num1, IdRes.num2, IdRes.num3, IdRes.num4,
            IdRes.num5, IdRes.num6, IdRes.num7, IdRes.num8, IdRes.num9};

    /** Presses the keys that show these digits (their places differ on each screen). */
    private static void type(Activity keypad, String digits) {
        // For each digit, the ten keys are scanned by label and the first match is clicked. A
        // digit that no key shows is skipped without error.
        for (char c : digits.toCharArray()) {
            for (int key : KEYS) {
                Button b = keypad.findViewById(key);
                if (b.getText().toString().equals(String.valueOf(c))) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    private static String box(Activity keypad, int id) {
        return ((EditText) keypad.findViewById(id)).getText().toString();
    }

    /** Alice, whose passcode is 246813, logs in from the launcher; security mode is off. */
    private static MainActivity logInWithAPasscode(BackendStandIn backend) throws Exception {
        // The passcode is set on the backend before login, so the login's sync can report the
        // switch as on.
        backend.getMainScreen().setPasscode("alice", "246813");
        MainActivity main = Screens.logInToMain();
        // the login's sync tells the passcode switch with my own info
        Screens.waitFor("switch on", () -> AKeyManager.getInstance().isPasscodeSwitchOn()
                && AKeyManager.getInstance().getWorkingAKey() != null);
        // Forcing the mode off gives each test a known starting state in which turning it on can
        // be observed.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        return main;
    }

    @Test
    public void keypadPasscodeOpensSecurityMode() throws Exception {
        BackendStandIn backend = Screens.startBackend("alice", "secret");
        try {
            MainActivity main = logInWithAPasscode(backend);
            // With the switch on, the key icon is expected to start PasscodeActivity instead of
            // changing the mode itself.
            main.findViewById(app.im.R.id.aukey_online_img).performClick();
            Intent asked = shadowOf(main).getNextStartedActivity();
            assertEquals(PasscodeActivity.class.getName(), asked.getComponent().getClassName());
            ActivityController<PasscodeActivity> c = Robolectric.buildActivity(PasscodeActivity.class, asked).setup();
            PasscodeActivity keypad = c.get();

            type(keypad, "24");
            // Two digits and confirm give the too-short toast, and the keypad stays open.
            keypad.findViewById(IdRes.confirm).performClick();
            assertEquals(keypad.getString(app.im.StringRes.passcode_too_short), ShadowToast.getTextOfLatestToast());
            type(keypad, "9");
            // The third box holds the "9" typed after "24", and one backspace empties it again.
            keypad.findViewById(IdRes.backnum).performClick();
            assertEquals("", box(keypad, IdRes.edittext3));
            type(keypad, "6813"); // the sixth digit submits
            // The keypad finishes on its own once the sixth digit is in: 2 and 4 from before, then
            // 6, 8, 1 and 3, with no confirm press.
            assertTrue(keypad.isFinishing());
            // Passing the keypad's result to the main screen is what lets it act on the code. The
            // mode then changes asynchronously, hence the polling.
            shadowOf(main).receiveResult(asked, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
            Screens.waitFor("security mode on", AKeyManager::isSecurity);
            c.destroy();
        } finally {
            Screens.stopBackend(backend);
        }
    }

    /** Settings → security → the security-mode row: the keypad's code goes to the server; a wrong one is told. */
    @Test
    public void securitySettingsTurnSecurityModeOnWithTheRightPasscodeOnly() throws Exception {
        BackendStandIn backend = Screens.startBackend("alice", "secret");
        try {
            MainActivity main = logInWithAPasscode(backend);
            main.findViewById(IdRes2.start_settings_layout).performClick();
            SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            hub.findViewById(IdRes2.security_setting_txt).performClick();
            SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
            TextView state = security.findViewById(IdRes2.sec_mode_state);
            // The wrong code goes first, so the final state shows that only the right one turned
            // the mode on.
            for (String code : new String[]{"135790", "246813"}) {
                security.findViewById(IdRes2.sec_mode_row).performClick();
                Intent asked = shadowOf(security).getNextStartedActivity();
                assertEquals(PasscodeActivity.class.getName(), asked.getComponent().getClassName());
                ActivityController<PasscodeActivity> c = Robolectric.buildActivity(PasscodeActivity.class, asked).setup();
                type(c.get(), code);
                shadowOf(security).receiveResult(asked, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                c.destroy();
                // The toast expected for each attempt, matched exactly.
                String told = code.equals("246813") ? "Security mode is on." : "Wrong passcode.";
                Screens.waitFor(told, () -> told.equals(ShadowToast.getTextOfLatestToast()));
            }
            assertTrue(AKeyManager.isSecurity());
            assertEquals(security.getString(app.im.StringRes.security_mode_on), state.getText().toString());
        } finally {
            Screens.stopBackend(backend);
        }
    }

    @Test
    public void openModeAsksTwiceAndStartsAgainOnAMismatch() throws Exception {
        // The "open" extra makes confirm start DoublePasscodeActivity carrying the typed code in
        // its "passcode" extra.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PasscodeActivity.class)
                .putExtra("open_passcode", "open");
        ActivityController<PasscodeActivity> c = Robolectric.buildActivity(PasscodeActivity.class, open).setup();
        PasscodeActivity first = c.get();
        type(first, "1357");
        // In this mode four digits pass confirm, unlike the too-short case in the default mode
        // above.
        first.findViewById(IdRes.confirm).performClick();
        Intent confirm = shadowOf(first).getNextStartedActivity();
        assertEquals("1357", confirm.getStringExtra("passcode"));
        ActivityController<DoublePasscodeActivity> d = Robolectric.buildActivity(DoublePasscodeActivity.class, confirm).setup();
        // "1358" against "1357" makes the second entry disagree.
        type(d.get(), "1358");
        d.get().findViewById(IdRes.confirm).performClick();
        shadowOf(first).receiveResult(confirm, shadowOf(d.get()).getResultCode(), shadowOf(d.get()).getResultIntent());
        d.destroy();
        TextView error = first.findViewById(IdRes.text_error);
        // The mismatch shows the error text and clears the first box, and the first screen stays
        // open for another try.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(first.getString(app.im.StringRes.please_input_passcode_error), error.getText().toString());
        assertEquals("", box(first, IdRes.edittext1));
        assertFalse(first.isFinishing());

        // Six digits submit without confirm and start the confirmation screen again.
        type(first, "135790");
        Intent again = shadowOf(first).getNextStartedActivity();
        d = Robolectric.buildActivity(DoublePasscodeActivity.class, again).setup();
        type(d.get(), "135790");
        shadowOf(first).receiveResult(again, shadowOf(d.get()).getResultCode(), shadowOf(d.get()).getResultIntent());
        d.destroy();
        // When both entries match, the first screen finishes and returns the passcode in its
        // result intent.
        assertTrue(first.isFinishing());
        assertEquals("135790", shadowOf(first).getResultIntent().getStringExtra("passcode"));
        c.destroy();
    }
}
