package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SessionHelper;
import ak.im.ui.adapter.NotificationPagerAdapter;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The notification list, opened from the session list's notification row: friend requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    private BackendStandIn backend;
    /**
     * Kept as a field so teardown can disconnect bob even when a test fails midway.
     */
    private XMPPTCPConnection bob;

    @Before
    public void startBackend() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("alice", "secret").addAccount("bob", "secret-b").pointAppHere();
        // Clears any server and enterprise that an earlier test saved.
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bob").build());
    }

    @After
    public void stopBackend() {
        // Null in tests where bob never connects over Smack, such as the join request test, where
        // he logs in through the app.
        if (bob != null) bob.disconnect();
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
        // Destroyed so that sessions cached in this test do not appear in the next one.
        ChatSessionCache.destroy();
    }

    /** Logs alice in; bob asks her to be friends with reason; opens her notification list from the session list. */
    private NotificationListActivity bobAsksAndAliceOpensTheList(String reason) throws Exception {
        MainActivity main = MainActivityTest.logInToMain();
        bob = Screens.connect(backend, "bob", "secret-b");
        // A subscribe presence to alice's bare JID is the friend request, and its status carries
        // the reason. The delete-all test passes null for the reason.
        Presence ask = new Presence(Presence.Type.subscribe);
        ask.setTo(JidCreate.bareFrom("alice@acme.test"));
        ask.setStatus(reason);
        bob.sendStanza(ask);
        // The request is sent before the list opens, so the list is expected to show it once it
        // loads.
        return openTheList(main);
    }

    /** The main screen's notification session row → the notification list. */
    private static NotificationListActivity openTheList(MainActivity main) throws Exception {
        ListView sessions = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        // Waits until the session list holds exactly one entry, the notifications session.
        Screens.waitFor("notification session", () -> sessions.getAdapter().getCount() == 1);
        sessions.measure(0, 0);
        // Laid out so that getChildAt(0) returns a real row to read and click.
        sessions.layout(0, 0, 720, 1000);
        assertEquals("Notifications", ((TextView) sessions.getChildAt(0).findViewById(R.id.tv_session_name)).getText().toString());
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        // Robolectric records the Intent instead of starting the activity, so the list screen is
        // built from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationListActivity.class, open).setup().get();
    }

    /** The first row of the list's page (0 all, 1 friends, 2 groups), laid out; null while the page is empty. */
    private static View row(NotificationListActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.mVPNotificationList);
        // Takes the page's fragment from the NotificationPagerAdapter and the RecyclerView inside
        // its view.
        RecyclerView list = ((NotificationPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rvNotification);
        // Exact 720×1200 specs make the RecyclerView lay out its rows. Measuring again on each
        // call picks up rows added since the last read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Only the first row is returned. Tests that need more rows go through its parent.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingToAFriendRequestMakesUsFriendsAndTellsTheRequester() throws Exception {
        NotificationListActivity screen = bobAsksAndAliceOpensTheList("Hi, it's Bob");
        Screens.waitFor("request listed", () -> row(screen, 0) != null);
        View row = row(screen, 0);
        assertEquals("Hi, it's Bob", text(row, R.id.tvNotificationHint));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutApproval).getVisibility());

        row.findViewById(R.id.btnAgree).performClick();
        // "both" is the XMPP roster subscription for a mutual friendship on the server.
        Screens.waitFor("friends on the server", () -> "both".equals(backend.getXmpp().rosterSubscription("alice", "bob@acme.test")));
        Screens.waitFor("row answered", () -> "Accepted".equals(text(row(screen, 0), R.id.tvStatus)));
        // Each sent notification is an array holding the recipient at index 0 and content at index
        // 1, and the content names the event.
        assertTrue(backend.getNotifications().sent().stream()
                .anyMatch(n -> n[0].equals("bob") && n[1].contains("friend_request_accepted")));
        assertFalse(backend.getNotifications().isOpen("bob", "alice"));
    }

    @Test
    public void twoRequestsAgreedToOneRightAfterTheOtherMakeBothFriends() throws Exception {
        backend.addAccount("carol", "secret-c");
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("carol").setNickname("Carol").build());
        MainActivity main = MainActivityTest.logInToMain();
        bob = Screens.connect(backend, "bob", "secret-b");
        XMPPTCPConnection carol = Screens.connect(backend, "carol", "secret-c");
        // These requests carry no reason.
        for (XMPPTCPConnection asker : new XMPPTCPConnection[] {bob, carol}) {
            Presence ask = new Presence(Presence.Type.subscribe);
            ask.setTo(JidCreate.bareFrom("alice@acme.test"));
            asker.sendStanza(ask);
        }
        NotificationListActivity screen = openTheList(main);
        // The row's parent is the RecyclerView, so two children means both requests are listed.
        Screens.waitFor("both listed", () -> row(screen, 0) != null && ((android.view.ViewGroup) row(screen, 0).getParent()).getChildCount() == 2);
        android.view.ViewGroup list = (android.view.ViewGroup) row(screen, 0).getParent();
        // the second agree comes before the first one's lookup is back
        list.getChildAt(0).findViewById(R.id.btnAgree).performClick();
        // Clicked right after the first agree, without waiting.
        list.getChildAt(1).findViewById(R.id.btnAgree).performClick();
        Screens.waitFor("friends with bob and carol", () -> "both".equals(backend.getXmpp().rosterSubscription("alice", "bob@acme.test"))
                && "both".equals(backend.getXmpp().rosterSubscription("alice", "carol@acme.test")));
        // Carol is local to this test, so teardown does not disconnect her.
        carol.disconnect();
    }

    @Test
    public void theOwnerAgreesToAJoinRequestAndTheRequesterGetsTheGroup() throws Exception {
        // Alice owns the room. Marking it public lets bob ask to join from its preview.
        backend.getWorkspace().addRoom("hikers", "alice", "alice").info.put("subject", "Hikers");
        backend.getWorkspace().room("hikers").info.put("public_group", "true");
        Screens.logIn("acme", "bob", "secret-b");
        // bob asks from the group's preview, with his words (TipsInputActivity)
        GroupPreviewActivity preview = Robolectric.buildActivity(GroupPreviewActivity.class, new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), GroupPreviewActivity.class).putExtra("aim_group", "hikers")).setup().get();
        Screens.waitFor("group shown", () -> "Hikers".equals(((TextView) preview.findViewById(R.id.group_nick_text)).getText().toString()));
        preview.findViewById(R.id.request_join_group_btn).performClick();
        // The join button starts TipsInputActivity for a result. The test builds that screen,
        // types and confirms, then feeds its result intent back to the preview as RESULT_OK,
        // because Robolectric does not deliver results on its own.
        Intent ask = shadowOf(preview).getNextStartedActivityForResult().intent;
        TipsInputActivity input = Robolectric.buildActivity(TipsInputActivity.class, ask).setup().get();
        ((android.widget.EditText) input.findViewById(app.im.IdRes2.add_user_tips_txt)).setText("let me hike");
        input.findViewById(app.im.IdRes2.add_user_cfm_btn).performClick();
        shadowOf(preview).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(input).getResultIntent());
        Screens.waitFor("asked", () -> backend.getGroups().review("r1") != null);
        Screens.logOut();
        // The owner, alice, logs in and opens her own notification list.
        NotificationListActivity screen = openTheList(MainActivityTest.logInToMain());
        Screens.waitFor("request listed", () -> row(screen, 0) != null);
        assertEquals("let me hike", text(row(screen, 0), R.id.tvRemark4Group));
        row(screen, 0).findViewById(R.id.btnAgree).performClick();
        Screens.waitFor("row answered", () -> "Accepted".equals(text(row(screen, 0), R.id.tvStatus)));
        // Approval must add bob to the room's members on the server.
        assertTrue(backend.getWorkspace().room("hikers").members.contains("bob"));
        Screens.logOut();
        // Bob logs back in to check that the group reaches his side.
        Screens.logIn("acme", "bob", "secret-b");
        Screens.waitFor("bob has the group", () -> GroupManager.getInstance().getGroupBySimpleName("hikers") != null);
    }

    @Test
    public void rejectingLeavesUsStrangersAndADeletedRowIsGoneFromTheDatabase() throws Exception {
        NotificationListActivity screen = bobAsksAndAliceOpensTheList("let me in");
        // the "Friends" tab
        ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.mMagicIndicator)).getChildAt(0)).getChildAt(1).performClick();
        // Page 1 is the friends page that the tab click above selected.
        Screens.waitFor("request listed", () -> row(screen, 1) != null);
        row(screen, 1).findViewById(R.id.btnReject).performClick();
        Screens.waitFor("bob told", () -> backend.getNotifications().sent().stream()
                .anyMatch(n -> n[0].equals("bob") && n[1].contains("friend_request_rejected")));
        Screens.waitFor("row answered", () -> "Rejected".equals(text(row(screen, 1), R.id.tvStatus)));
        // Either no roster entry or subscription "none" counts as still strangers.
        assertTrue(backend.getXmpp().rosterSubscription("alice", "bob@acme.test") == null
                || "none".equals(backend.getXmpp().rosterSubscription("alice", "bob@acme.test")));

        // The delete icon removes only this row. The stored messages of the notification session
        // are then checked, up to ten of them.
        row(screen, 1).findViewById(R.id.ivNoticeDelete).performClick();
        String with = SessionHelper.NotificationSessionStore.getInstance().getNotificationWith();
        Screens.waitFor("deleted", () -> MessageManager.getInstance().queryMessagesWith(with, 0, 10).isEmpty());
        assertNull(row(screen, 1));
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesTheSessionAndBackCloses() throws Exception {
        // This request carries a null reason.
        NotificationListActivity screen = bobAsksAndAliceOpensTheList(null);
        Screens.waitFor("request listed", () -> row(screen, 0) != null);
        screen.findViewById(R.id.mIVDelete).performClick();
        String with = SessionHelper.NotificationSessionStore.getInstance().getNotificationWith();
        // Still one message after the delete-all click, so nothing is removed until the dialog is
        // confirmed.
        assertEquals(1, MessageManager.getInstance().queryMessagesWith(with, 0, 10).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Both the stored messages and the shown row must be gone.
        Screens.waitFor("all gone", () -> MessageManager.getInstance().queryMessagesWith(with, 0, 10).isEmpty() && row(screen, 0) == null);
        screen.findViewById(R.id.mIVBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDetailsOpenTheRequestersProfile() throws Exception {
        NotificationListActivity screen = bobAsksAndAliceOpensTheList("see me");
        Screens.waitFor("request listed", () -> row(screen, 0) != null);
        row(screen, 0).performClick();
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("see me", ((TextView) details.findViewById(R.id.tvDetailsReason)).getText().toString());
        details.findViewById(R.id.tvDetailsOpenUser).performClick();
        // A one-slot array lets the polling lambda keep the Intent it finds. Started intents
        // without a component are skipped until the profile screen's one appears.
        Intent[] open = new Intent[1];
        Screens.waitFor("profile opened", () -> {
            Intent next = shadowOf(details).getNextStartedActivity();
            if (next != null && next.getComponent() != null) open[0] = next;
            return open[0] != null;
        });
        assertEquals(UserInfoActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals("bob@acme.test", open[0].getStringExtra("aim_user"));
    }
}
