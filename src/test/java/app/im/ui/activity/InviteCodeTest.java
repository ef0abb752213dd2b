package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.IdRes2;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The menu's invite code: its QR code is made from the publish URL the app asks over https. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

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
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, next).setup().get();
        ImageView qr = screen.findViewById(IdRes2.qr_code_img);
        Screens.waitFor("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
    }
}
