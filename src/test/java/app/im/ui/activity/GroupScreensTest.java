package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.R;
import app.im.Screens;
import app.worker.RoomRemoteDestroyHandler;
import stubs.server.BackendStandIn;
import stubs.server.GroupStandIn;

/** Alice logs in and works with her groups (rooms on the stand-in) from the group screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private static final String TEAM = "team@conference.acme.test";
    private static final String CLUB = "club@conference.acme.test";

    private BackendStandIn backend;
    private GroupStandIn groups;

    @Before
    public void start() throws Exception {
        // Three accounts, each followed by its password.
        backend = Screens.startBackend("alice", "secret", "bob", "b", "carol", "c");
        groups = backend.getGroups();
        // The first listed member owns the room: alice owns "team", is a plain member of "club",
        // and is not in "other", which the preview tests use.
        backend.getWorkspace().addRoom("team", "alice", "bob").info.put("subject", "Team");
        backend.getWorkspace().addRoom("club", "bob", "alice", "carol").info.put("subject", "Book club");
        backend.getWorkspace().addRoom("other", "bob", "carol").info.put("subject", "Other");
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
        // UserManager keeps picked users between screens, so the list is cleared to keep one
        // test's picks out of the next.
        UserManager.getInstance().clearSelectedUserList();
    }

    /** Logs alice in from the launcher, then the post-login steps: her database, messages, groups. */
    private void logIn() throws Exception {
        // Stays on the launcher instead of going to the main screen, then runs the post-login
        // steps by hand.
        Screens.logIn("acme", "alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        GroupManager.getInstance().syncGroupsListInfo(0);
    }

    private GroupListActivity openList(Intent extras) {
        // setClass sets the target on the caller's intent, so its extras decide the list's mode.
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), GroupListActivity.class);
        return Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
    }

    private static List<String> rows(GroupListActivity screen) {
        ListView list = screen.findViewById(R.id.groups_list);
        // The list is measured and laid out at a fixed 480 by 800 px so it creates its child rows;
        // texts then reads those rows, including the section headers.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return Screens.texts(list);
    }

    private static void tap(GroupListActivity screen, String nick) {
        ListView list = screen.findViewById(R.id.groups_list);
        // Lays the list out first so child rows exist; only rows created within that 800 px height
        // are searched.
        rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(nick)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no laid-out row contains the name.
        fail("no row " + nick);
    }

    @Test
    public void groupChatFromTheMorePopupCreatesAGroupWithThePickedContactsAndOpensIt() throws Exception {
        // Both contacts must be friends of alice to appear in the picker.
        backend.getXmpp().befriend("alice", "bob");
        backend.getXmpp().befriend("alice", "carol");
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.more_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_chat).performClick();
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = users.findViewById(R.id.lv_users);
        // Picks the first two rows by position.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        users.findViewById(R.id.confirm_btn).performClick();
        Screens.waitFor("picker closes", users::isFinishing);
        Intent chat = shadowOf(users).getNextStartedActivity();
        while (chat.getComponent() == null) chat = shadowOf(users).getNextStartedActivity(); // a permission request
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        String room = chat.getStringExtra("aim_user").split("@")[0];
        // The creator becomes owner, and both picked contacts are members.
        assertEquals("alice", backend.getWorkspace().room(room).owner);
        assertTrue(backend.getWorkspace().room(room).members.containsAll(List.of("alice", "bob", "carol")));
    }

    @Test
    public void aGroupsSessionRowShowsTheGroupsName() throws Exception {
        MainActivity main = Screens.logInToMain();
        // The session row is only checked once alice has joined "team" on the server.
        Screens.waitFor("team joined", () -> groups.occupants("team").contains("alice"));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatActivity.class).putExtra("aim_user", TEAM).putExtra("chat_type", "group")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_content)).setText("hello team");
        chat.findViewById(R.id.chat_normal_sendbtn).performClick();
        // queryMessagesWith(TEAM, 0, 1) returns at most one message, enough to tell that the sent
        // text was saved.
        Screens.waitFor("saved", () -> !MessageManager.getInstance().queryMessagesWith(TEAM, 0, 1).isEmpty());
        main.getSessionFragment().prepareSessionData("sent");
        ListView sessions = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        Screens.waitFor("session", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        // measure(0, 0) passes size 0 in UNSPECIFIED mode, then layout gives the list 720 by 1000
        // px, so its first row exists.
        sessions.measure(0, 0);
        sessions.layout(0, 0, 720, 1000);
        // The row shows the group's subject, not its JID.
        assertEquals("Team", ((TextView) sessions.getChildAt(0).findViewById(R.id.tv_session_name)).getText().toString());
    }

    @Test
    public void groupListShowsMyGroupsAndPicksOne() throws Exception {
        logIn();
        Screens.waitFor("rooms joined", () -> groups.occupants("team").contains("alice"));
        GroupListActivity screen = openList(new Intent().putExtra("purpose", "select_a_target_send_card"));
        // Rooms are listed under section headers: managed groups (team) before joined ones (club);
        // "other" does not appear because alice is not a member.
        assertEquals(List.of("Groups I manage", "Team", "Groups I joined", "Book club"), rows(screen));
        tap(screen, "Book club");
        // In this mode one tap returns the full JID, the room name under "ucg-n" and the chat
        // type, then the screen finishes.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(CLUB, result.getStringExtra("aim_group"));
        assertEquals("club", result.getStringExtra("ucg-n"));
        assertEquals("group", result.getStringExtra("select_a_chat"));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        logIn();
        GroupListActivity screen = openList(new Intent());
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("zzz");
        // The search runs on the Enter key.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_groups_layout).getVisibility());
        // The empty view quotes the search term.
        assertEquals("No group named like \"zzz\"", ((TextView) screen.findViewById(R.id.mTVEmpty)).getText().toString());
    }

    @Test
    public void forwardingIntoAnOwnerOnlyGroupNeedsTheOwner() throws Exception {
        // Both rooms allow only the owner to speak, but alice owns "team", so only "club" refuses
        // the forward.
        backend.getWorkspace().room("club").info.put("only_owner_voice", "true");
        backend.getWorkspace().room("team").info.put("only_owner_voice", "true");
        logIn();
        GroupListActivity screen = openList(new Intent().putExtra("message_forwarding", true));
        tap(screen, "Book club");
        assertEquals("Only the owner and managers may speak in this group", ShadowToast.getTextOfLatestToast());
        // After the refusal the list stays open so another group can be picked.
        assertFalse(screen.isFinishing());
        tap(screen, "Team");
        assertEquals(TEAM, shadowOf(screen).getResultIntent().getStringExtra("aim_group"));
    }

    @Test
    public void broadcastSelectsAllGroupsAndReturnsThem() throws Exception {
        logIn();
        GroupListActivity screen = openList(new Intent().putExtra("purpose", "broadcast"));
        TextView confirm = screen.findViewById(R.id.confirm_btn);
        // Confirm cannot be clicked until something is selected.
        assertFalse(confirm.isClickable());
        screen.findViewById(R.id.tvSelectAll).performClick();
        // Select all takes both of alice's groups, team and club, so the button reads "Confirm
        // (2)".
        assertEquals("Confirm (2)", confirm.getText().toString());
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Compared as sets because the order of the returned list is not fixed by this check.
        assertEquals(java.util.Set.of(TEAM, CLUB),
                new java.util.HashSet<>(shadowOf(screen).getResultIntent().getStringArrayListExtra("aim_user_list")));
    }

    @Test
    public void aMessageForwardedFromItsMenuGoesIntoThePickedGroup() throws Exception {
        logIn();
        Screens.waitFor("club joined", () -> groups.occupants("club").contains("alice"));
        ChatMessage note = MessageManager.generateOneTextMessage("minutes attached", "group", TEAM, null, null, null);
        MessageManager.getInstance().saveMessage(note);
        // The same purpose value and message key extras that the menu's Forward item sends.
        GroupListActivity screen = openList(new Intent().putExtra("purpose", "dHJhbnNtaXQtbmV3LW1zZw==") // as prepareTransmitMsg
                .putExtra("message.im.key", note.getUniqueId()));
        tap(screen, "Book club");
        // Forwarding asks for confirmation in a dialog before posting.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(screen.isFinishing());
        Screens.waitFor("posted", () -> groups.history("club").stream().anyMatch(m -> m.contains("minutes attached")));
    }

    @Test
    public void destroyedGroupLeavesTheOpenList() throws Exception {
        logIn();
        GroupListActivity screen = openList(new Intent());
        assertTrue(rows(screen).contains("Book club"));
        assertEquals("success", groups.destroy("club", "bob"));
        // The open list reloads by itself after the destroy; rows() lays the list out again on
        // every poll.
        Screens.waitFor("list reloaded", () -> !rows(screen).contains("Book club"));
        assertFalse(GroupManager.getInstance().isGroupExist("club"));
        // Only the managed section remains; the joined header goes along with its last group.
        assertEquals(List.of("Groups I manage", "Team"), rows(screen));
    }

    @Test
    public void kickedMemberLeavesTheRoomAndItsMessagesAreHidden() throws Exception {
        logIn();
        Screens.waitFor("club joined", () -> groups.occupants("club").contains("alice"));
        ChatMessage old = MessageManager.generateOneTextMessage("hello", "group", CLUB, null, null, null);
        MessageManager.getInstance().saveMessage(old);
        assertEquals("success", groups.kick("club", "bob", "alice"));
        Screens.waitFor("left the room", () -> !groups.occupants("club").contains("alice"));
        assertFalse(GroupManager.getInstance().isGroupExist("club"));
        // After the kick the room's local messages are no longer returned.
        assertTrue(MessageManager.getInstance().queryMessagesWith(CLUB, 0, 10).isEmpty());
    }

    @Test
    public void onlyOwnerOrManagerMayKick() throws Exception {
        assertEquals("only the owner or a manager may remove members", groups.kick("club", "carol", "alice"));
        assertTrue(backend.getWorkspace().room("club").members.contains("alice"));
    }

    @Test
    public void remoteDestroyAsksTheServerAndMarksTheMessages() throws Exception {
        logIn();
        ChatMessage old = MessageManager.generateOneTextMessage("secret", "group", TEAM, null, null, null);
        MessageManager.getInstance().saveMessage(old);
        groups.post("team", "bob", "to be destroyed");
        // Runs the remote-destroy request for "team", which already holds a local message and one
        // posted by bob.
        new RoomRemoteDestroyHandler(TEAM).execute();
        Screens.waitFor("destroyed on the server", () -> groups.remoteDestroyed.contains("team"));
        // The server empties the room's history and marks alice's local message "on_destroy".
        assertTrue(groups.history("team").isEmpty());
        assertEquals("on_destroy", MessageManager.getInstance().getOneMessageByUniqueId(old.getUniqueId()).getStatus());
    }

    @Test
    public void remoteDestroyAskedOfflineGoesOutAfterTheNextLogin() throws Exception {
        logIn();
        // Drops the app's connection so the destroy request cannot reach the server yet.
        ConnectionManager.getInstance().getConnection().disconnect();
        new RoomRemoteDestroyHandler(TEAM).execute();
        assertFalse(groups.remoteDestroyed.contains("team"));
        // After a fresh login the pending request is sent without calling the handler again.
        assertTrue(ConnectionManager.getInstance().login().isSuccess());
        Screens.waitFor("destroyed on the server", () -> groups.remoteDestroyed.contains("team"));
    }

    private GroupReviewActivity openReviews(String group) throws Exception {
        GroupReviewActivity screen = Robolectric.buildActivity(GroupReviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupReviewActivity.class).putExtra("aim_group", group)).setup().get();
        // Waits for either outcome of loading: an adapter with requests or the visible empty view.
        Screens.waitFor("reviews loaded", () -> screen.adapter != null || screen.emptyView.getVisibility() == View.VISIBLE);
        return screen;
    }

    private ReviewInfoActivity openFirstReview(GroupReviewActivity list) {
        // Lays the recycler out so its first row exists; that row shows the applicant, the request
        // text and the vote counts.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 800);
        assertEquals(List.of("carol", "let me in", "0 agree, 0 disagree"), Screens.texts(list.recyclerView.getChildAt(0)));
        list.recyclerView.getChildAt(0).performClick();
        return Robolectric.buildActivity(ReviewInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void ownerAcceptsAJoinRequest() throws Exception {
        // The request is added before login so the review list loads it.
        GroupStandIn.Review request = groups.addJoinRequest("team", "carol", "let me in");
        logIn();
        ReviewInfoActivity review = openFirstReview(openReviews(TEAM));
        review.reviewInput.setText("welcome");
        review.findViewById(R.id.review_agree_btn).performClick();
        Screens.waitFor("vote counted", () -> "Your vote was counted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("accepted", request.state);
        assertEquals("welcome", request.agree.get("alice"));
        assertTrue(backend.getWorkspace().room("team").members.contains("carol"));
    }

    @Test
    public void ownerRefusesAJoinRequest() throws Exception {
        GroupStandIn.Review request = groups.addJoinRequest("team", "carol", "let me in");
        logIn();
        ReviewInfoActivity review = openFirstReview(openReviews(TEAM));
        review.findViewById(R.id.review_disagree_btn).performClick();
        Screens.waitFor("refused", () -> "refused".equals(request.state));
        assertTrue(request.disagree.containsKey("alice"));
        assertFalse(backend.getWorkspace().room("team").members.contains("carol"));
    }

    @Test
    public void voteOnADecidedRequestClosesTheScreen() throws Exception {
        GroupStandIn.Review request = groups.addJoinRequest("team", "carol", "let me in");
        logIn();
        ReviewInfoActivity review = openFirstReview(openReviews(TEAM));
        // The request is decided on the server after the screen opened, so the vote that follows
        // is refused.
        request.state = "refused";
        review.findViewById(R.id.review_agree_btn).performClick();
        Screens.waitFor("refused", review::isFinishing);
        assertEquals("this request was already decided", ShadowToast.getTextOfLatestToast());
        // The stale vote changes nothing, so carol is still not a member.
        assertFalse(backend.getWorkspace().room("team").members.contains("carol"));
    }

    @Test
    public void aPlainMemberSeesNoRequests() throws Exception {
        // alice is a plain member of "club", so the request is hidden from her and the screen
        // shows its empty view.
        groups.addJoinRequest("club", "dave", "hi");
        logIn();
        GroupReviewActivity screen = openReviews(CLUB);
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
    }

    /**
     * Opens the preview by room name, not by full JID.
     */
    private GroupPreviewActivity preview(String simpleName) {
        return Robolectric.buildActivity(GroupPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupPreviewActivity.class).putExtra("aim_group", simpleName)).setup().get();
    }

    /**
     * The result TipsInputActivity would return: the group and the words typed as the request.
     */
    private static Intent tips(String group, String words) {
        return new Intent().putExtra("aim_user", group).putExtra("ver_tips_key", words);
    }

    @Test
    public void previewAndJoinAGroupThatLetsAnyoneIn() throws Exception {
        // "open" is both public and set to join directly, so a request lets alice in without
        // review.
        stubs.server.WorkspaceStandIn.Room open = backend.getWorkspace().addRoom("open", "bob", "carol");
        open.info.put("subject", "Open house");
        open.info.put("public_group", "true");
        open.info.put("join_direct", "true");
        logIn();
        GroupPreviewActivity screen = preview("open");
        TextView nick = screen.findViewById(R.id.group_nick_text);
        Screens.waitFor("group shown", () -> "Open house".equals(nick.getText().toString()));
        assertEquals("bob", ((TextView) screen.findViewById(R.id.group_owner_text)).getText().toString());
        // Tapping the owner opens their profile with bob's full address.
        screen.findViewById(R.id.group_owner_text).performClick();
        Intent owner = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("bob@acme.test", owner.getStringExtra("aim_user"));
        screen.findViewById(R.id.request_join_group_btn).performClick();
        // Join first asks for request text through a screen started for a result, marked with
        // "ver_type".
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("join_group_ver", ask.getStringExtra("ver_type"));
        TipsInputActivity input = Robolectric.buildActivity(TipsInputActivity.class, ask).setup().get();
        ((EditText) input.findViewById(app.im.IdRes2.add_user_tips_txt)).setText("hi all");
        input.findViewById(app.im.IdRes2.add_user_cfm_btn).performClick();
        // The input screen's result is handed back to the preview by hand, since the shadow does
        // not deliver it between activities.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        Screens.waitFor("joined", screen::isFinishing);
        assertEquals("Your request to join was sent", ShadowToast.getTextOfLatestToast());
        assertTrue(open.members.contains("alice"));
        Screens.waitFor("group list synced", () -> GroupManager.getInstance().isGroupExist("open"));
    }

    @Test
    public void aSecondJoinRequestWaitsForTheFirst() throws Exception {
        // "other" is public but not join-direct, so a request waits for review.
        backend.getWorkspace().room("other").info.put("public_group", "true");
        logIn();
        GroupPreviewActivity first = preview("other");
        Screens.waitFor("group shown", () -> first.group != null);
        first.findViewById(R.id.request_join_group_btn).performClick();
        // Skips the input screen and returns a prepared tips result straight to the preview.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, tips("other", "me too"));
        Screens.waitFor("sent", first::isFinishing);
        assertEquals("alice", groups.review("r1").applicant);
        assertEquals("me too", groups.review("r1").tips);
        GroupPreviewActivity second = preview("other");
        Screens.waitFor("group shown", () -> second.group != null);
        second.findViewById(R.id.request_join_group_btn).performClick();
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK, tips("other", "again"));
        Screens.waitFor("refused", second::isFinishing);
        // A second request while the first is pending is refused, and alice stays outside the
        // room.
        assertEquals("your request is waiting for review", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.getWorkspace().room("other").members.contains("alice"));
    }

    @Test
    public void aPrivateGroupCannotBePreviewed() throws Exception {
        logIn();
        GroupPreviewActivity screen = preview("other");
        // "other" is not public, so the preview closes with a toast.
        Screens.waitFor("refused", screen::isFinishing);
        assertEquals("this group is not public", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileSentInTheGroupChatIsStoredAndPostedToTheRoom() throws Exception {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("aim_user", groups.jid("team")).putExtra("chat_type", "group");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        java.io.File plan = java.io.File.createTempFile("plan", ".txt");
        java.nio.file.Files.writeString(plan.toPath(), "road map");
        // Uses the file-picking helper from ChatMessagingTest to send the temp file in the group
        // chat.
        ChatMessagingTest.pickFile(chat, plan);
        Screens.waitFor("posted", () -> groups.history("team").stream().anyMatch(m -> m.contains("message.prop.storage")));
        String posted = groups.history("team").stream().filter(m -> m.contains("message.prop.storage")).findFirst().get();
        // The JSON key may be HTML-escaped or plain; only one alternative matches, so exactly one
        // group is set. For example, a body containing "key":"5,ab" fills group 2 with 5,ab.
        java.util.regex.Matcher key = java.util.regex.Pattern.compile("&quot;key&quot;:&quot;([^&]+)&quot;|\"key\":\"([^\"]+)\"").matcher(posted);
        assertTrue(posted, key.find());
        String k = key.group(1) != null ? key.group(1) : key.group(2);
        assertEquals("road map", new String(backend.getFileStore().get(k)));
    }

    /** The owner sets the group's ID from its settings (ModifyAsimIdActivity for a group), once. */
    @Test
    public void theOwnerSetsTheGroupsIdFromItsSettingsOnce() throws Exception {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("aim_user", TEAM).putExtra("chat_type", "group");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
        // Opens the group's info screen from the chat's title bar.
        chat.findViewById(R.id.iv_other_op).performClick();
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        TextView id = info.findViewById(R.id.group_akey_id);
        id.performClick();
        ModifyAsimIdActivity edit = Robolectric.buildActivity(ModifyAsimIdActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.modify_asim_id_txt)).setText("team-42");
        edit.findViewById(R.id.modify_asim_cfm_btn).performClick();
        // Setting the id asks for confirmation in a dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Screens.waitFor("set", edit::isFinishing);
        // The server keeps the id in the room info under "akeyid", and the info screen shows it
        // once refreshed.
        assertEquals("team-42", backend.getWorkspace().room("team").info.get("akeyid"));
        Screens.waitFor("shown", () -> "team-42".equals(id.getText().toString()));
        // Drains the intents already started from the info screen, so the null check below sees
        // only what the next click starts.
        for (Intent i; (i = shadowOf(info).getNextStartedActivity()) != null; ) { } // the screens started before
        id.performClick();
        // With an id already set, tapping it starts no edit screen.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
