package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ak.im.module.User;
import ak.im.service.AKCoreService;
import app.im.R;
import ak.im.sdk.manager.MessageManager;
import ak.im.ui.activity.settings.PrivacySettingActivity;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The contacts tab of the main screen: a tap opens the contact's profile, a long press its menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
        backend.getXmpp().addRosterItem("alice", "bob@acme.test", "Bob");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /** Logs alice in with the role roleId (allowing friend deletion, not remote destroy), shows her contacts tab. */
    private ListView contactsOf(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_contacts_layout).performClick();
        // Item 1 of the tab adapter is read for the list only after the contacts tab is selected.
        ListView list = main.getTabAdapter().getItem(1).getView().findViewById(R.id.lv_contacts);
        Screens.waitFor("bob listed", () -> list.getAdapter().getCount() == 1);
        // Without this measure and layout pass at 720 by 1000 the list has no child views, so
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        return list;
    }

    /** The login's sync fetches the contacts' public profiles: the tab and the profile show them. */
    @Test
    public void tapOnAContactOpensItsProfile() throws Exception {
        // Bob's profile shows his phone, and has one label and one department, all of which the
        // profile screen is checked for below.
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby")
                .setRegion("Paris").setPhone("5550101").setShowPhone(true).addLabels("golf").addDepartments("Sales").build());
        MainActivity main = Screens.logInToMain();
        ListView list = contactsOf(main);
        // The first listing can come before the profile sync, so the nickname is waited for
        // separately.
        Screens.waitFor("bob's nickname", () -> "Bobby".equals(((User) list.getAdapter().getItem(0)).getNickName()));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob@acme.test", open.getStringExtra("aim_user"));
        // The profile screen binds to AKCoreService, so Robolectric is given the binder of a
        // service built by setupService to return for that component.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, AKCoreService.class),
                Robolectric.setupService(AKCoreService.class).onBind(null));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        assertEquals(List.of("Bobby", "Paris", "5550101"), List.of(text(profile, R.id.user_nickname_txt),
                text(profile, R.id.user_location_txt), text(profile, R.id.user_cellphone_txt)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rv_labels).getVisibility());
        View departments = profile.findViewById(R.id.rv_user_org_dep);
        // The department view is laid out by hand at 480 by 800 so that its text views exist for
        // Screens.texts.
        departments.measure(0, 0);
        departments.layout(0, 0, 480, 800);
        assertEquals(List.of("Sales"), Screens.texts(departments));
        // The bots entry in the contacts tab starts the bot list screen.
        main.getTabAdapter().getItem(1).getView().findViewById(app.im.IdRes2.ll_contacts_bots).performClick();
        assertEquals(BotListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersDefaultRoleOffersBothMenuButtonsAndKeepsTheReceiptsSwitch() throws Exception {
        ListView list = contactsOf(Screens.logInToMain());
        // No profile is stored for alice here, and the role reported after login is default.
        Screens.waitFor("my role known", () -> "default".equals(ak.im.sdk.manager.UserManager.getInstance().getUserMe().getUser_role_id()));
        list.getChildAt(0).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.del_btn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.del_session_all_msg_btn).getVisibility());
        // A fresh privacy settings screen shows the read-receipts switch still on under this role.
        View receipts = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get().findViewById(R.id.common_msg_recepits_toggle_btn);
        assertTrue(((ak.view.AKSwitchBtn) receipts).isChecked());
    }

    /** user's own client says hi to the app's user (to), whose device keeps it. */
    private void say(String user, String password, String to) throws Exception {
        // Connects as user, sends a chat message carrying the chat type property, and waits until
        // the local store holds exactly one message with user's JID. Because the check is for
        // exactly one, it works only while that chat is still empty.
        org.jivesoftware.smack.tcp.XMPPTCPConnection c = Screens.connect(backend, user, password);
        Message m = new Message(JidCreate.from(to), Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.type", "message.prop.type.chat");
        m.setBody("hi");
        c.sendStanza(m);
        Screens.waitFor("kept", () -> messagesWith(user + "@acme.test") == 1);
        c.disconnect();
    }

    private static int messagesWith(String jid) {
        return MessageManager.getInstance().queryMessagesWith(jid, 0, 10).size();
    }

    @Test
    public void remoteDestroyEmptiesTheChatOnBothDevices() throws Exception {
        // Bob logs in first and receives one message from alice, so his device holds the chat that
        // the destroy must empty.
        Screens.logIn("acme", "bob", "secret-b");
        say("alice", "secret", "bob@acme.test");
        Screens.logOut();
        ListView list = contactsOf(Screens.logInToMain());
        say("bob", "secret-b", "alice@acme.test");
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.del_session_all_msg_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Screens.waitFor("asked", () -> backend.getXmpp().pendingStanzas("bob").stream().anyMatch(x -> x.contains("remote_destroy")));
        Screens.logOut();
        Screens.logIn("acme", "bob", "secret-b");
        // When bob logs in again, the request clears his chat with alice and he sends receipts
        // back, which are left pending for alice.
        Screens.waitFor("gone on bob's device", () -> messagesWith("alice@acme.test") == 0);
        Screens.waitFor("answered", () -> backend.getXmpp().pendingStanzas("alice").stream().anyMatch(x -> x.contains("remote_destroy_receipts")));
        Screens.logOut();
        Screens.logIn("acme", "alice", "secret");
        // Alice's own copy of the chat is checked only after she logs in again and the receipts
        // arrive.
        Screens.waitFor("gone on alice's device", () -> messagesWith("bob@acme.test") == 0);
    }

    @Test
    public void longPressDeletesTheContactOnTheServerWhenMyRoleAllows() throws Exception {
        // Alice's role allows deleting friends but not remote destroy, which decides which buttons
        // the long-press menu shows.
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("alice").setNickname("Alice")
                .setRoleId("staff").setRole(Akeychat.RoleSyncResponse.newBuilder().setId("staff").setName("Staff")
                        .setAllowDeleteFriend(true).setAllowRemoteDestroy(false)).build());
        MainActivity main = Screens.logInToMain();
        ListView list = contactsOf(main);
        Screens.waitFor("my role known", () -> "staff".equals(ak.im.sdk.manager.UserManager.getInstance().getUserMe().getUser_role_id()));
        list.getChildAt(0).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With remote destroy not allowed, the clear-all-messages button is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.del_session_all_msg_btn).getVisibility());
        menu.findViewById(R.id.del_btn).performClick();
        // Deletion counts as done only when the server roster has no subscription for bob and the
        // list is empty.
        Screens.waitFor("bob removed", () -> backend.getXmpp().rosterSubscription("alice", "bob@acme.test") == null
                && list.getAdapter().getCount() == 0);
    }
}
