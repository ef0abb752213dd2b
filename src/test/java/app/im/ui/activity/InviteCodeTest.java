/*
 * Runs the invite-code flow in Robolectric against a backend started before the test and stopped
 * after it. The test logs in and taps the menu's share entry. It then builds InviteCodeActivity
 * from the captured intent and waits for the QR bitmap and the expiry text, which load
 * asynchronously. On that same screen it changes the expiry, saves the picture and shares it.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.im.IdRes2;
import app.im.Screens;
import app.im.StringRes;
import stubs.server.BackendStandIn;

/** The menu's invite code: its QR code is made from the publish URL the app asks over https; expiry, save, share. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    /**
     * Set by startBackend before each test and passed to Screens.stopBackend after it.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    @Test
    public void theInviteCodeScreenShowsAQrCodeOfThePublishUrl() throws Exception {
        MainActivity main = MainActivityTest.logInToMain();
        main.findViewById(IdRes2.tv_share_invite_code).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteCodeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records startActivity without launching anything, so the screen is built
        // from the captured intent; setup() takes it through create, start and resume.
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, next).setup().get();
        ImageView qr = screen.findViewById(IdRes2.qr_code_img);
        // The QR image arrives only after the URL request returns, so the drawable is polled until
        // it is a BitmapDrawable.
        Screens.waitFor("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        TextView expiry = screen.findViewById(IdRes2.tv_invite_code_expired_time);
        Screens.waitFor("expiry shown", () -> expiry.getText().length() > 0);

        // the wheel: "forever" → the code is asked again and shown without an end
        screen.findViewById(IdRes2.iv_set_time).performClick();
        // The tap opens the picker as a dialog, so the latest shown dialog is that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(IdRes2.w1)).setCurrentItem(31);
        picker.findViewById(IdRes2.tv_ensure).performClick();
        String forever = screen.getString(StringRes.invite_code_expired_time_forever);
        // The code is fetched again after the choice, so the label is polled rather than read at
        // once.
        Screens.waitFor("no expiry", () -> expiry.getText().toString().contains(forever));

        // save (long press, and the button) → the picture is written and the toast names it
        qr.performLongClick();
        String saved = ShadowToast.getTextOfLatestToast();
        String prefix = screen.getString(StringRes.qr_code_saved_in_x);
        // The toast is the saved-in prefix followed by the path. Cutting off the prefix gives the
        // file, and File.length() is 0 for a missing or empty file, so a length above 0 shows the
        // picture was written.
        assertTrue(saved, saved.startsWith(prefix) && new File(saved.substring(prefix.length())).length() > 0);
        screen.findViewById(IdRes2.btn_save_bp).performClick();
        // The button saves the same way, so only the toast's prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(prefix));

        // share → a chooser for the picture
        screen.findViewById(IdRes2.btn_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A chooser wraps the actual send intent in EXTRA_INTENT; that inner intent carries the
        // PNG type.
        assertEquals("image/png", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
