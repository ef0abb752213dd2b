/*
 * Drives the remark screen under Robolectric. It is started for a group target with the join-group
 * verification type. The tests check three things: a confirmed remark comes back with the target,
 * an over-long remark is refused while the title cancels, and the header recolours when the secure
 * mode changes.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ak.im.sdk.manager.AKeyManager;
import app.im.IdRes2;

@RunWith(RobolectricTestRunner.class)
public class TipsInputActivityTest {

    /**
     * Every test starts the screen with the same target and type; setup() carries it through
     * create, start and resume.
     */
    private TipsInputActivity start() {
        Intent intent = new Intent().putExtra("aim_user", "g1@groups").putExtra("ver_type", "join_group_ver");
        return Robolectric.buildActivity(TipsInputActivity.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTheRemarkForTheUser() {
        TipsInputActivity screen = start();
        // With the join-group type the title reads as a join request.
        assertEquals("Request to join", ((TextView) screen.findViewById(IdRes2.tv_title_back)).getText().toString());
        ((EditText) screen.findViewById(IdRes2.add_user_tips_txt)).setText("let me in");
        screen.findViewById(IdRes2.add_user_cfm_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result hands back the typed remark under "ver_tips_key" and echoes the target under
        // "aim_user".
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("let me in", result.getStringExtra("ver_tips_key"));
        assertEquals("g1@groups", result.getStringExtra("aim_user"));
    }

    @Test
    public void remarkLongerThanTwentyIsRefusedAndTitleCancels() {
        TipsInputActivity screen = start();
        ((EditText) screen.findViewById(IdRes2.add_user_tips_txt)).setText("123456789012345678901");
        screen.findViewById(IdRes2.add_user_cfm_btn).performClick();
        // A refused remark leaves the screen open and only shows a toast.
        assertFalse(screen.isFinishing());
        assertEquals("The remark can be at most 20 characters.", ShadowToast.getTextOfLatestToast());
        // The title doubles as a back button that finishes with RESULT_CANCELED.
        screen.findViewById(IdRes2.tv_title_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** The open screen takes the secure colours when the mode changes (the receiver hears ACTION_SEC_MODE_CHANGED). */
    @Test
    public void headerTakesTheSecureColoursWhenTheModeChanges() {
        TipsInputActivity screen = start();
        AKeyManager.getInstance().noWorkAKeySendScanMessage(); // as the main screen does: this device's software key
        AKeyManager.getInstance().setSecMode(screen, AKeyManager.SEC_MODE_ON);
        // The mode change is delivered through the main looper, so it is drained before the header
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The colour is captured while the mode is on.
        int header = ((android.graphics.drawable.ColorDrawable) screen.findViewById(IdRes2.main_head).getBackground()).getColor();
        // The mode is then turned off again, so the assertion checks the colour captured earlier.
        AKeyManager.getInstance().setSecMode(screen, AKeyManager.SEC_MODE_OFF);
        assertEquals(screen.getColor(app.im.ColorRes.sec_title_unpress), header);
    }
}
