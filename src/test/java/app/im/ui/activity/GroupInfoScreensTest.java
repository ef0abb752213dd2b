/*
 * Drives alice's group chat, group settings and the screens they open against a backend holding
 * the room club, owned by bob and joined by alice and carol, and checks both what the screens show
 * and the room state on the server. Before each test a fresh backend starts; a test that needs a
 * different owner, managers or flags changes the room before logIn, so the first group sync sees
 * it. logIn signs alice in and runs the post-login setup of her database, messages and group list.
 * openChat builds the chat from an explicit intent, while openInfo reaches the settings through
 * the chat's more button and keeps that chat in a field. Changes travel between client and server
 * asynchronously, so outcomes are awaited with Screens.waitFor.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;
import stubs.server.GroupStandIn;

/** Alice's group chat follows the group, and its settings screen shows and changes it (rooms on the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoScreensTest {
    /**
     * The full room JID; its local part club is the name used for the room by the workspace and by
     * GroupManager.
     */
    private static final String CLUB = "club@conference.acme.test";

    private BackendStandIn backend;
    private GroupStandIn groups;

    @Before
    public void start() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "b", "carol", "c");
        groups = backend.getGroups();
        // The first user passed becomes owner and the rest members, as the later owner and member
        // assertions show; the subject is what the screens show as the group name.
        backend.getWorkspace().addRoom("club", "bob", "alice", "carol").info.put("subject", "Book club");
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    /** Logs alice in from the launcher, then the post-login steps: her database, messages, groups. */
    private void logIn() throws Exception {
        Screens.logIn("acme", "alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // The database must be set up for alice and MessageManager initialised with its helper
        // before messages are saved or queried.
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        // Syncing the group list makes club known locally, which the chat title and the
        // getGroupBySimpleName checks rely on.
        GroupManager.getInstance().syncGroupsListInfo(0);
    }

    private GroupChatActivity openChat() {
        // The chat reads aim_user for the room JID and chat_type to know it is a group chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("aim_user", CLUB).putExtra("chat_type", "group");
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    @Test
    public void theOpenChatFollowsTheOwnersChanges() throws Exception {
        logIn();
        GroupChatActivity chat = openChat();
        TextView title = chat.findViewById(R.id.tv_title_back);
        TextView rule = chat.findViewById(R.id.tv_group_mode_hint);
        assertEquals("Book club", title.getText().toString());
        // With no restriction set on the room the mode hint is hidden.
        assertEquals(View.GONE, rule.getVisibility());

        // Each update as owner bob returns success and is pushed to the client, which must change
        // the open chat without it being reopened.
        assertEquals("success", backend.getWorkspace().update("club", "bob", "subject", "Readers"));
        assertEquals("success", backend.getWorkspace().update("club", "bob", "only_owner_voice", "true"));
        // Title and hint are awaited together because the two updates may reach the screen
        // separately.
        Screens.waitFor("title", () -> "Readers".equals(title.getText().toString()) && rule.getVisibility() == View.VISIBLE);
        assertEquals("Everyone is muted in this group", rule.getText().toString());
        // In a muted group a plain member gets no send bar.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_send_layout).getVisibility());

        // Unmuting alone does not give alice the send bar back: with black_board false the hint
        // reads owner-and-managers-only and the bar stays hidden.
        assertEquals("success", backend.getWorkspace().update("club", "bob", "only_owner_voice", "false"));
        assertEquals("success", backend.getWorkspace().update("club", "bob", "black_board", "false"));
        Screens.waitFor("black board off", () -> "Only the owner and managers can post here".equals(rule.getText().toString()));
        assertEquals(View.GONE, chat.findViewById(R.id.ll_send_layout).getVisibility());
    }

    @Test
    public void theOwnerStillSpeaksInAMutedGroupButOnlyByVoiceInAVoiceOnlyOne() throws Exception {
        // Alice is made owner of a muted, voice-only room before login, so the first sync already
        // shows both rules.
        backend.getWorkspace().room("club").owner = "alice";
        backend.getWorkspace().room("club").info.putAll(java.util.Map.of("only_owner_voice", "true", "only_audio", "true"));
        logIn();
        GroupChatActivity chat = openChat();
        // The owner keeps the send bar in a muted group, but only_audio disables the text field
        // while the voice button stays enabled.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_send_layout).getVisibility());
        assertFalse(chat.findViewById(R.id.chat_content).isEnabled());
        assertTrue(chat.findViewById(R.id.chat_voice_btn).isEnabled());
        // When both rules hold, their hints are joined with " & ".
        assertEquals("Everyone is muted in this group & Voice only in this group",
                ((TextView) chat.findViewById(R.id.tv_group_mode_hint)).getText().toString());
    }

    @Test
    public void aKickedMembersChatCloses() throws Exception {
        logIn();
        GroupChatActivity chat = openChat();
        assertFalse(chat.isFinishing());
        // Owner bob kicks alice on the server; the open chat must finish by itself once the client
        // hears of it.
        assertEquals("success", groups.kick("club", "bob", "alice"));
        Screens.waitFor("chat closed", chat::isFinishing);
    }

    /** Alice opens the group's settings from its chat, as the title's "more" button does. */
    private GroupChatActivity chat;

    private GroupInfoActivity openInfo() {
        // The chat is kept in the field so a test can later check that the chat opened before the
        // settings follows changes made there.
        chat = openChat();
        chat.findViewById(R.id.iv_other_op).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, next).setup().get();
        // Both grids get an explicit measure and layout so that their child views exist for the
        // tests that read or click them.
        layout(info.findViewById(R.id.group_element_grid));
        layout(info.findViewById(R.id.special_attn_list_g_view));
        return info;
    }

    /**
     * EXACTLY specs force a 480 by 400 size whatever the view asks for, and layout then places it
     * at the origin, so a grid creates children for the items that fit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
    }

    @Test
    public void groupInfoFromTheChatShowsTheGroupAndItsMembers() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        assertEquals("Book club", ((TextView) info.findViewById(R.id.group_nick_text)).getText().toString());
        assertEquals("bob", ((TextView) info.findViewById(R.id.group_owner_text)).getText().toString());
        // owner first, then alice herself, then the others; a plain member gets no invite cell
        assertEquals(java.util.List.of("bob", "alice", "carol"), Screens.texts(info.findViewById(R.id.group_element_grid)));
        // A plain member gets no transfer-owner row and a disabled mute switch.
        assertEquals(View.GONE, info.findViewById(R.id.transfer_group_owner_layout).getVisibility());
        assertFalse(info.findViewById(R.id.groupchat_msg_banned_toggle_btn).isEnabled());
    }

    @Test
    public void aManagersSwitchChangesTheGroupOnTheServer() throws Exception {
        // Making alice a manager before login is what enables the mute switch she clicks.
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        // The server value is awaited first and the local group afterwards, since the local group
        // is updated only after the server has the change.
        info.findViewById(R.id.groupchat_msg_banned_toggle_btn).performClick();
        Screens.waitFor("saved", () -> "true".equals(backend.getWorkspace().room("club").info.get("only_owner_voice")));
        Screens.waitFor("local group", () -> GroupManager.getInstance().getGroupBySimpleName("club").isOnlyOwnerVoice());
    }

    @Test
    public void theLicenceReadOnTheNextConnectionReachesTheOpenSettings() throws Exception {
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        TextView count = info.findViewById(R.id.group_member_count);
        assertEquals(View.VISIBLE, info.findViewById(R.id.llForbiddenBurn).getVisibility());
        // The group licence the login service reports is changed, then loaded again as happens on
        // a new connection; the open settings must hide llForbiddenBurn and show 50 in the member
        // count without being reopened.
        backend.getLogin().setGroupLicense(false, 50);
        ak.im.sdk.manager.AppConfigManager.getInstance().loadLicenseInfoFromServer(); // as AKConnectedListener on a connection
        Screens.waitFor("licence", () -> info.findViewById(R.id.llForbiddenBurn).getVisibility() == View.GONE
                && count.getText().toString().contains("50"));
    }

    @Test
    public void signInTurnedOnInItsSettingsShowsOnTheOpenGroupSettings() throws Exception {
        backend.getWorkspace().room("club").owner = "alice";
        // A sign-in by alice is recorded while sign-in is still off, so the status row first reads
        // Off and she has a record once it is on.
        backend.getWorkspace().addSignIn("club", "alice", System.currentTimeMillis());
        logIn();
        GroupInfoActivity info = openInfo();
        TextView status = info.findViewById(R.id.group_sign_status);
        assertEquals("Off", status.getText().toString());
        info.findViewById(R.id.sign_group_layout).performClick();
        // The ranking controller is kept so the screen can be paused and resumed later in the
        // test.
        org.robolectric.android.controller.ActivityController<SignRankListActivity> rank =
                Robolectric.buildActivity(SignRankListActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        SignRankListActivity ranking = rank.get();
        ranking.findViewById(R.id.to_open_sign).performClick();
        SignSettingActivity settings = Robolectric.buildActivity(SignSettingActivity.class, shadowOf(ranking).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.sign_function_btn).performClick();
        // sureBtn confirms the switch; the settings screen, still open behind the others, must
        // change its status to On.
        settings.findViewById(R.id.sureBtn).performClick();
        Screens.waitFor("sign-in on", () -> "On".equals(status.getText().toString()));
        // back on the ranking, now listed (I signed in, so I come first); my own profile has no nickname, so my row names my account
        rank.pause().resume();
        androidx.recyclerview.widget.RecyclerView rows = ranking.findViewById(R.id.rank_list);
        Screens.waitFor("the members", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 480 by 800 then makes the
        // RecyclerView bind its first rows so child 0 can be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("alice (owner)", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_rank_name)).getText().toString());
    }

    @Test
    public void aMemberSignsInFromTheSignRowWhileSignInIsOn() throws Exception {
        // With sign-in already open on the room, the sign row is visible to a plain member and
        // opens the sign detail screen rather than the ranking.
        backend.getWorkspace().room("club").signOpen = true;
        logIn();
        GroupInfoActivity info = openInfo();
        assertEquals(View.VISIBLE, info.findViewById(R.id.sign_group_layout).getVisibility());
        info.findViewById(R.id.sign_group_layout).performClick();
        SignDetailActivity sign = Robolectric.buildActivity(SignDetailActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        android.widget.Button button = sign.findViewById(R.id.signBtn);
        // The button is clicked only after the latest dialog, shown while the detail screen loads,
        // is no longer showing.
        Screens.waitFor("loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        button.performClick();
        // A disabled button means the sign-in went through; the server then holds exactly one
        // record for alice in club.
        Screens.waitFor("signed in", () -> !button.isEnabled());
        assertEquals(1, backend.getWorkspace().signIns("club", "alice").size());
    }

    @Test
    public void aManagerInvitesAContactFromTheInviteCell() throws Exception {
        // dave is a contact outside the group, while bob is a contact who is already a member, so
        // the picker must leave bob out.
        backend.addAccount("dave", "d");
        backend.getXmpp().befriend("alice", "bob");
        backend.getXmpp().befriend("alice", "dave");
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        GridView grid = info.findViewById(R.id.group_element_grid);
        // getView builds the last cell straight from the adapter, without relying on the grid
        // having laid it out.
        grid.getAdapter().getView(grid.getCount() - 1, null, grid).performClick(); // the "+" cell
        // The picker is started for a result, and the same intent is passed back with that result
        // below so the settings can match it.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, pick).setup().get();
        ListView list = users.findViewById(R.id.lv_users);
        assertEquals(1, list.getCount()); // bob is in the group already
        assertEquals("dave", list.getAdapter().getItem(0));
        // Clicking dave sets the picker's result; receiveResult hands its code and intent to the
        // settings as onActivityResult, which sends the invite.
        list.performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(pick, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        Screens.waitFor("dave joined", () -> backend.getWorkspace().room("club").members.contains("dave"));
        // Layout is repeated inside the wait because the grid only gains a child for dave after
        // its adapter changes.
        Screens.waitFor("dave in the grid", () -> {
            layout(grid);
            return Screens.texts(grid).contains("dave");
        });
    }

    @Test
    public void anInvitationByAnExManagerIsRefusedAndTold() throws Exception {
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        // Alice loses manager rights after the settings opened, so the invite goes out through the
        // adapter's callback and the server's refusal must reach her as a toast.
        backend.getWorkspace().room("club").managers.remove("alice");
        info.groupElementAdapter.callback.invite(java.util.List.of("carol@acme.test"));
        Screens.waitFor("refusal told", () -> "only the owner or a manager may invite members"
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCroppedPictureBecomesTheGroupsAvatar() throws Exception {
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        // The same 300 by 300 PNG file is returned by both the picker and the crop step.
        java.io.File picture = new java.io.File(info.getCacheDir(), "club.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.group_avatar_img).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The pick result carries a file URI and makes the settings start the crop step; the crop
        // result carries FLAG true and the file's path under data.
        shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent; // the cropper gives the file in "data"
        shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra("FLAG", true).putExtra("data", picture.getPath()));
        Screens.waitFor("avatar set", () -> backend.getWorkspace().room("club").info.get("avatar") != null);
        String url = backend.getWorkspace().room("club").info.get("avatar");
        // The avatar value is a URL whose last path segment is the file's key in the backend file
        // store, so the upload must have reached the store.
        assertTrue(backend.getFileStore().get(url.substring(url.lastIndexOf('/') + 1)) != null);
        Screens.waitFor("local group", () -> url.equals(GroupManager.getInstance().getGroupBySimpleName("club").getInfo("avatar")));
    }

    @Test
    public void onlyTheOwnerChangesOwnerOnlySettings() {
        backend.getWorkspace().room("club").managers.add("alice");
        // Only the backend is used here, with no login: a manager and a plain member are both
        // refused owner-only keys, and nothing is written to the room.
        assertEquals("only the owner may change the group", backend.getWorkspace().update("club", "alice", "screenshot_punish", "true"));
        assertEquals("only the owner may change the group", backend.getWorkspace().update("club", "carol", "only_audio", "true"));
        assertEquals(null, backend.getWorkspace().room("club").info.get("screenshot_punish"));
    }

    @Test
    public void theNotificationSwitchIsKeptForAliceOnTheServer() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        // The push switch is a per-member setting: the server keeps it under alice's own values
        // for club as close, and the local group's push status becomes false.
        info.findViewById(R.id.groupchat_msg_push_toggle_btn).performClick();
        Screens.waitFor("push closed", () -> "close".equals(groups.own("club", "alice", "push")));
        assertFalse(GroupManager.getInstance().getGroupBySimpleName("club").getPushStatus());
    }

    @Test
    public void aMemberLeavesTheGroup() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.exit_group_btn).performClick();
        // The positive button of the confirmation dialog confirms the leave.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Screens.waitFor("left", () -> !backend.getWorkspace().room("club").members.contains("alice"));
        Screens.waitFor("screen closed", info::isFinishing);
        // After leaving, the group is also gone from the local group list.
        assertFalse(GroupManager.getInstance().isGroupExist("club"));
    }

    @Test
    public void theOwnerCannotSimplyLeave() throws Exception {
        backend.getWorkspace().addRoom("mine", "alice", "bob").info.put("subject", "Mine");
        logIn();
        // This test opens the settings straight from an intent carrying the simple name under
        // aim_group, since no chat is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("aim_group", "mine");
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.exit_group_btn).performClick();
        // For the owner the dialog's positive button offers a transfer instead of leaving; the
        // first entry of the list that follows is bob, the only other member, who becomes owner.
        TextView transfer = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive);
        assertEquals("Transfer", transfer.getText().toString());
        transfer.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Screens.waitFor("bob owns it", () -> "bob".equals(backend.getWorkspace().room("mine").owner));
    }

    @Test
    public void theOwnerMayDissolveInsteadOfLeaving() throws Exception {
        backend.getWorkspace().addRoom("mine", "alice", "bob").info.put("subject", "Mine");
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("aim_group", "mine");
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.exit_group_btn).performClick();
        // The negative button of the same dialog dissolves the group, which must then be gone from
        // the server and from the local list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        Screens.waitFor("room gone", () -> backend.getWorkspace().room("mine") == null);
        Screens.waitFor("group dropped", () -> !GroupManager.getInstance().isGroupExist("mine"));
        // told after the group is dropped: the screen closes (and no event is left queued for the next test)
        Screens.waitFor("screen closed", info::isFinishing);
    }

    @Test
    public void longPressOnAnAttendedMemberCancelsTheAttention() throws Exception {
        // Alice's own values for club hold a JSON array of the usernames she attends to; the map
        // is mutable because the server changes it later.
        backend.getWorkspace().room("club").own.put("alice", new java.util.HashMap<>(java.util.Map.of("special_attention", "[\"carol\"]")));
        logIn();
        GroupInfoActivity info = openInfo();
        GridView attention = info.findViewById(R.id.special_attn_list_g_view);
        assertEquals(java.util.List.of("carol"), Screens.texts(attention));
        // The long-click listener is called directly with the child created by the earlier layout,
        // and the first menu entry cancels the attention.
        attention.getOnItemLongClickListener().onItemLongClick(attention, attention.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The server must store an empty JSON array and the attention grid's adapter must drop
        // carol.
        Screens.waitFor("cancelled", () -> "[]".equals(groups.own("club", "alice", "special_attention")));
        Screens.waitFor("grid emptied", () -> attention.getAdapter().getCount() == 0);
    }

    @Test
    public void theChatButtonOpensTheGroupsChat() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.group_chat_btn).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, next).setup().get();
        // The chat started from the settings targets the full room JID and shows the subject as
        // its title.
        assertEquals(CLUB, chat.getWith());
        assertEquals("Book club", ((TextView) chat.findViewById(R.id.tv_title_back)).getText().toString());
    }

    /** Types text into the editor a settings row opens, saves it and hands the result back to the settings. */
    private static void edit(GroupInfoActivity info, int row, String text) {
        // The row starts UserInfoModActivity for a result; tv_right saves the text and sets the
        // editor's result, which receiveResult passes back to the settings.
        info.findViewById(row).performClick();
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        UserInfoModActivity mod = Robolectric.buildActivity(UserInfoModActivity.class, open).setup().get();
        ((EditText) mod.findViewById(R.id.et_mod_value)).setText(text);
        mod.findViewById(R.id.tv_right).performClick();
        shadowOf(info).receiveResult(open, shadowOf(mod).getResultCode(), shadowOf(mod).getResultIntent());
    }

    @Test
    public void aManagerRenamesAndDescribesTheGroupAndSetsHerNickname() throws Exception {
        backend.getWorkspace().room("club").managers.add("alice");
        logIn();
        GroupInfoActivity info = openInfo();
        edit(info, R.id.group_nick_text, "Readers");
        Screens.waitFor("renamed", () -> "Readers".equals(backend.getWorkspace().room("club").info.get("subject")));
        // chat is the chat openInfo came through; its title must follow a rename made in the
        // settings.
        TextView title = chat.findViewById(R.id.tv_title_back);
        Screens.waitFor("the open chat's title", () -> "Readers".equals(title.getText().toString()));
        edit(info, R.id.group_description_text, "Monthly picks");
        // The room keeps the description under the news key.
        Screens.waitFor("described", () -> "Monthly picks".equals(backend.getWorkspace().room("club").info.get("news")));
        edit(info, R.id.set_group_nickname_layout, "Ally");
        // The group nickname is kept per member in the room's nicks, and the settings row must
        // show it.
        Screens.waitFor("alias", () -> "Ally".equals(backend.getWorkspace().room("club").nicks.get("alice")));
        TextView myNick = info.findViewById(R.id.my_group_nick_txt);
        Screens.waitFor("alias shown", () -> "Ally".equals(myNick.getText().toString()));
    }

    @Test
    public void theMemberCountListsTheMembersAndAGridTapOpensAProfile() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.group_member_count).performClick();
        Intent all = shadowOf(info).getNextStartedActivity();
        // The count row opens UserListActivity with purpose display_whole_group_member, whose list
        // is compared as a set because the test does not fix the order.
        assertEquals("display_whole_group_member", all.getStringExtra("purpose"));
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, all).setup().get();
        ListView list = users.findViewById(R.id.lv_users);
        java.util.Set<Object> listed = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount(); i++) listed.add(list.getAdapter().getItem(i));
        assertEquals(java.util.Set.of("bob", "alice", "carol"), listed);
        GridView grid = info.findViewById(R.id.group_element_grid);
        grid.getChildAt(2).performClick(); // carol
        Intent profile = shadowOf(info).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the member's full JID.
        assertEquals("carol@acme.test", profile.getStringExtra("aim_user"));
    }

    @Test
    public void theQrCodeAndTheCardShowTheGroup() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.qr_code).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(CLUB, ((TextView) qr.findViewById(R.id.qr_name)).getText().toString());
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.qr_image)).getDrawable() != null);
        info.findViewById(R.id.share_group_card).performClick();
        // The share click starts a chooser; its wrapped EXTRA_INTENT is the ACTION_SEND whose text
        // must contain the subject.
        Intent card = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, card.getAction());
        assertTrue(card.getStringExtra(Intent.EXTRA_TEXT), card.getStringExtra(Intent.EXTRA_TEXT).contains("Book club"));
    }

    @Test
    public void theOwnerCopiesTheGroupIntoANewChat() throws Exception {
        backend.getWorkspace().room("club").owner = "alice";
        logIn();
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.copy_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The copy finishes the settings and starts a chat for the new room, whose simple name is
        // the part of the chat's JID before the at sign.
        Screens.waitFor("copied", info::isFinishing);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        stubs.server.WorkspaceStandIn.Room copy = backend.getWorkspace().room(chat.getStringExtra("aim_user").split("@")[0]);
        assertEquals("alice", copy.owner);
        // Members are compared as a set, so their order in the new room does not matter.
        assertEquals(java.util.Set.of("alice", "bob", "carol"), new java.util.HashSet<>(copy.members));
        assertEquals("Book club", copy.info.get("subject"));
    }

    @Test
    public void theOwnerDestroysAllMessagesFromTheSettingsAndAnExOwnerCannot() throws Exception {
        backend.getWorkspace().room("club").owner = "alice";
        logIn();
        // One message is stored locally and one posted on the server, so the destroy has something
        // to remove on both sides.
        MessageManager.getInstance().saveMessage(MessageManager.generateOneTextMessage("hello", "group", CLUB, null, null, null));
        groups.post("club", "bob", "one");
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.destroy_group_all_messages).performClick();
        Screens.waitFor("told", () -> "All messages of the group were destroyed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the destroy both the server history and the local store for the room are empty.
        assertTrue(groups.history("club").isEmpty());
        assertTrue(MessageManager.getInstance().queryMessagesWith(CLUB, 0, 10).isEmpty());
        // With bob owner again the server refuses the second destroy; the screen shows its
        // unreachable-server text and the message posted after the first destroy stays.
        backend.getWorkspace().room("club").owner = "bob"; // the server refuses her now
        groups.post("club", "bob", "two");
        info.findViewById(R.id.destroy_group_all_messages).performClick();
        Screens.waitFor("refused", () -> "The server cannot be reached, try again later".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, groups.history("club").size());
    }

    @Test
    public void aManagerSeesTheGroupsCloudSpaceAndOpensItsManagement() throws Exception {
        backend.getWorkspace().room("club").managers.add("alice");
        // 3 << 20 is 3,145,728 bytes, which the capacity row must show as 3M against the 5G total.
        backend.getSettings().storeInCloud("alice_club", 3 << 20); // the group's session as alice's app names it
        logIn();
        GroupInfoActivity info = openInfo();
        TextView capacity = info.findViewById(R.id.group_cap_tv);
        Screens.waitFor("capacity", () -> "3M used of 5G".equals(capacity.getText().toString()));
        info.findViewById(R.id.group_cap_layout).performClick();
        Intent manage = shadowOf(info).getNextStartedActivity();
        assertEquals(MiYunClassifyActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("group_ak_cloud_manage", manage.getStringExtra("purpose"));
        // Building the cloud management screen from the recorded intent checks that it starts with
        // these extras without failing.
        Robolectric.buildActivity(MiYunClassifyActivity.class, manage).setup();
    }

    @Test
    public void aRefusedNotificationSwitchTurnsBack() throws Exception {
        logIn();
        GroupInfoActivity info = openInfo();
        android.widget.CompoundButton push = info.findViewById(R.id.groupchat_msg_push_toggle_btn);
        boolean before = push.isChecked();
        // With alice removed from the members, the server refuses the switch; the toggle must flip
        // back and the local push status keep its earlier value.
        backend.getWorkspace().room("club").members.remove("alice"); // the server refuses her now
        push.performClick();
        Screens.waitFor("turned back", () -> push.isChecked() == before);
        assertEquals(before, GroupManager.getInstance().getGroupBySimpleName("club").getPushStatus());
    }

    @Test
    public void theSpecialAttentionRowListsWhatTheAttendedMembersSaid() throws Exception {
        backend.getWorkspace().room("club").own.put("alice", new java.util.HashMap<>(java.util.Map.of("special_attention", "[\"carol\"]")));
        logIn();
        for (String who : new String[]{"carol", "bob"}) { // as received from the room
            // Setting from to the room JID with the member as resource records who said each line.
            ak.im.module.ChatMessage m = MessageManager.generateOneTextMessage(who + " said", "group", CLUB, null, null, null);
            m.setFrom(CLUB + "/" + who);
            MessageManager.getInstance().saveMessage(m);
        }
        openInfo().findViewById(R.id.tv_special_att).performClick();
        android.widget.ListView lines = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Only the line of the attended member carol is listed, in the form sender, colon, text;
        // bob's line is left out.
        assertEquals(1, lines.getCount());
        assertEquals("carol: carol said", lines.getItemAtPosition(0));
    }
}
