/*
 * These tests cover the group sign-in screens (detail, ranking and settings) against a
 * WorkspaceBackend whose room "team" records sign-in switches and each member's sign-ins. setUp
 * points the login config at the backend's XMPP domain, adds the room with alice and bob, and
 * registers a matching Group owned by alice. Tests turn sign-in on either with openSign or through
 * the settings screen, then check the outcome on the screens and on the room and group kept in
 * fields.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import app.im.IdRes2;
import app.im.R;
import app.im.Screens;
import app.im.WorkspaceBackend;
import stubs.server.WorkspaceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. Sign-ins are placed whole days back
     * from now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private WorkspaceBackend backend;
    private WorkspaceStandIn.Room room;
    private Group group;

    @Before
    public void setUp() throws Exception {
        backend = new WorkspaceBackend("alice", "bob");
        // the server chosen at login: SignIQ is addressed to its XMPP domain
        ak.im.module.ServerConfig cfg = new ak.im.module.ServerConfig();
        cfg.setXmppDomain(WorkspaceBackend.DOMAIN);
        ak.im.sdk.manager.AppConfigManager.getInstance().getmLoginCfg().setServer(cfg);
        room = backend.workspace.addRoom("team", "alice", "bob");
        group = new Group();
        // The Group carries the room's full address on the conference subdomain. The ranking
        // screen receives this full name as aim_group, while the detail and settings screens are
        // given the plain name "team".
        group.setName("team@conference." + WorkspaceBackend.DOMAIN);
        group.setOwner("alice@" + WorkspaceBackend.DOMAIN);
        GroupManager.getInstance().addGroupIntoRamAndDB(group);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void openSign() {
        // Sets both the room's flag in the workspace and the local Group's flag, so the server and
        // the app agree that sign-in is open.
        room.signOpen = true;
        group.setOpenOfSign(true);
    }

    private <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        // setClass aims the given intent at the screen, replacing any component it already named;
        // the caller's intent is changed in place.
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    @Test
    public void signInMarksTodayAndCounts() throws Exception {
        openSign();
        SignDetailActivity screen = start(SignDetailActivity.class,
                new Intent().putExtra("name", "alice").putExtra("groupName", "team"));
        Button sign = screen.findViewById(R.id.signBtn);
        // Waits until any dialog the screen showed on start is gone, so that the button's enabled
        // state is read after loading ends.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sign.isEnabled());
        sign.performClick();
        // The button turns disabled once the sign-in has gone through; the workspace then holds
        // exactly one sign-in for alice.
        waitFor(() -> !sign.isEnabled());
        assertEquals(1, backend.workspace.signIns("team", "alice").size());
        assertEquals("Signed in today", sign.getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.sign_cumulative)).getText().toString());
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // The calendar marks today with a trailing "*": on the 14th of a month its texts include
        // "14*".
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        assertTrue(Screens.texts(screen.findViewById(R.id.calendarView)).contains(today + "*"));
    }

    @Test
    public void rankingListsMembersAndOpensTheirDetail() throws Exception {
        openSign();
        long now = System.currentTimeMillis();
        // bob signs in now, one day ago and two days ago, which makes three consecutive days and
        // three in total.
        for (int d = 0; d < 3; d++) backend.workspace.addSignIn("team", "bob", now - d * DAY);
        // alice's four sign-ins lie 5, 7, 9 and 11 days back. None touch today, but four in total
        // beat bob's three.
        backend.workspace.addSignIn("team", "alice", now - 5 * DAY);
        backend.workspace.addSignIn("team", "alice", now - 7 * DAY);
        backend.workspace.addSignIn("team", "alice", now - 9 * DAY);
        backend.workspace.addSignIn("team", "alice", now - 11 * DAY);
        SignRankListActivity screen = start(SignRankListActivity.class, new Intent().putExtra("aim_group", group.getName()));
        RecyclerView list = screen.findViewById(IdRes2.rank_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Robolectric does no layout by itself, so the list is measured and laid out here to
        // create its child row views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // In the first ordering bob leads, with a 3-day run and 3 in total.
        assertEquals("[1, bob, 3 in a row, 3 in all]", Screens.texts(list.getChildAt(0)).toString());
        // After sorting by total, alice (4) leads and bob (3) moves to the second row, which the
        // tap below opens.
        screen.findViewById(IdRes2.sign_cumulative).performClick();
        waitFor(() -> SignRankListActivity.list.get(0).getUserMucSignInInfo().getUsername().equals("alice"));
        // Laid out again so the child views show the new order before child 1 is tapped.
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bob", detail.getStringExtra("name"));
        // The detail screen is told where it was opened from by the hash code of the ranking
        // class.
        assertEquals(SignRankListActivity.class.hashCode(), detail.getIntExtra("from", 0));
    }

    @Test
    public void ownerTurnsSignInOnFromTheClosedBanner() throws Exception {
        // openSign is not called, so sign-in is off and the ranking screen shows its closed
        // banner.
        SignRankListActivity ranking = start(SignRankListActivity.class, new Intent().putExtra("aim_group", group.getName()));
        assertEquals(View.VISIBLE, ranking.findViewById(IdRes2.sign_close).getVisibility());
        ranking.findViewById(IdRes2.to_open_sign).performClick();
        Intent settings = shadowOf(ranking).getNextStartedActivity();
        // The default passed is true, so a false result means the intent really carries
        // sign_in_switch false.
        assertFalse(settings.getBooleanExtra("sign_in_switch", true));
        SignSettingActivity screen = start(SignSettingActivity.class, settings.putExtra(Group.groupKey, "team"));
        // The options under isOpen stay hidden until the main switch is turned on.
        assertEquals(View.GONE, screen.findViewById(IdRes2.isOpen).getVisibility());
        screen.findViewById(IdRes2.sign_function_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.isOpen).getVisibility());
        screen.findViewById(IdRes2.sign_public_btn).performClick();
        screen.findViewById(IdRes2.sign_auto_btn).performClick();
        EditText message = screen.findViewById(IdRes2.sign_password_edit);
        message.setText("Morning");
        screen.findViewById(IdRes2.sign_repeat_btn).performClick(); // puts the default message back
        screen.findViewById(IdRes2.sureBtn).performClick();
        waitFor(screen::isFinishing);
        assertTrue(room.signOpen);
        assertTrue(room.signPublic);
        assertTrue(room.signAuto);
        // After the repeat button, the saved message is the default one rather than the typed
        // "Morning".
        assertEquals("I have signed in", room.signMessage);
        // Saving updates the local Group as well as the room.
        assertTrue(group.isOpenOfSign());
    }

    @Test
    public void signInIsRefusedWhileTheGroupHasItOff() throws Exception {
        // Without openSign the room and the group keep sign-in off.
        SignDetailActivity screen = start(SignDetailActivity.class,
                new Intent().putExtra("name", "alice").putExtra("groupName", "team"));
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Button sign = screen.findViewById(R.id.signBtn);
        sign.performClick();
        waitFor(() -> "sign-in is off in this group".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the button enabled and records nothing in the workspace.
        assertTrue(sign.isEnabled());
        assertTrue(backend.workspace.signIns("team", "alice").isEmpty());
    }
}
