/*
 * Exercises the shared base-activity helpers reached through the launcher screen: alert dialogs,
 * toasts, the media-file check, version parsing, the security-mode switch and the passcode prompt.
 * Each test starts the launcher, takes its IBaseActivity, calls one helper, and checks the dialog,
 * toast, started intent or returned value that Robolectric records.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ak.im.ui.activity.settings.PasscodeActivity;
import ak.view.AKeyDialog;
import app.im.IdRes;
import app.im.Screens;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityImplTest {

    /**
     * The launcher is cast to OldActivity, so every test depends on the launcher being one.
     */
    private IBaseActivity base() throws Exception {
        return ((OldActivity) Screens.startLauncher()).getIBaseActivity();
    }

    @Test
    public void oneAlertAtATimeAndItsButtonsClose() throws Exception {
        IBaseActivity base = base();
        int[] clicks = {0};
        // Showing a second alert is expected to hide the first, so only one alert is on screen at
        // a time.
        AKeyDialog first = base.showAlertDialog("first", v -> clicks[0]++, v -> { });
        AKeyDialog second = base.showAlertDialog("second", v -> clicks[0]++, v -> base.dismissAlertDialog());
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        TextView tip = ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_tip);
        assertEquals("second", tip.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_negative).performClick();
        assertFalse(second.isShowing());
        // Only the negative button was clicked, so neither positive callback ran and the counter
        // stays at 0.
        assertEquals(0, clicks[0]);
    }

    @Test
    public void toastsAndMediaCheck() throws Exception {
        IBaseActivity base = base();
        base.showToast((String) null);
        // A null message shows no toast at all, not an empty one.
        assertEquals(0, ShadowToast.shownToastCount());
        // A missing file makes the check return true and show a toast with the reason.
        assertTrue(base.checkMediaFile(new File("/no/such/file")));
        assertEquals("The media file is empty or missing.", ShadowToast.getTextOfLatestToast());
        // The test expects the number at the start of the last dot-separated part, so 35dev gives
        // 35 and a part with no leading digits, like x, gives 0.
        assertEquals(35, base.getVerTime("1.2.35dev"));
        assertEquals(0, base.getVerTime("1.2.x"));
    }

    @Test
    public void securityModeNeedsABoundKey() throws Exception {
        IBaseActivity base = base();
        int[] result = {-1};
        base.openOrCloseSecMode(r -> result[0] = r);
        // Runs the work posted to the main looper so the dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_tip);
        assertEquals("Bind a security key before turning on security mode.", tip.getText().toString());
        // Still -1, so the callback is never invoked when no key is bound.
        assertEquals(-1, result[0]);
    }

    @Test
    public void passcodePromptAsksForTheGivenMode() throws Exception {
        OldActivity screen = (OldActivity) Screens.startLauncher();
        screen.getIBaseActivity().showPasscodeInputView(1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), started.getComponent().getClassName());
        // The default of 256 tells a missing extra apart from the mode 1 that was passed.
        assertEquals(1, started.getIntExtra("verify_type_key", 256));
    }
}
