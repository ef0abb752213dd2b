/*
 * Covers the jobs reached from the main screen after Screens.logInToMain. These include title-bar
 * search and the more popup, setting one's id and its QR code, broadcasts, the update offer and
 * the passcode check. They also include shares into the app, screen-off and unread-count
 * broadcasts, desktop sessions, session scrolling, security mode and the start-up settings
 * dialogs. Robolectric only records started activities, so each test reads the intent from the
 * shadow, builds the next screen itself and hands results back with receiveResult. Several tests
 * first wait for a working key and set security mode off, so that a tap or long press can then
 * turn it on.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The main screen's jobs, each reached from the main screen after login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Set by startBackend before each test and passed to Screens.stopBackend after it.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // bob is a second account for tests that befriend him or send as him.
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /**
     * Taps a button by id on the most recently shown dialog; the caller must know that this dialog
     * is the one meant.
     */
    private static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theTitleBarSearchAndTheMorePopupOpenTheirScreens() throws Exception {
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("global_search", search.getStringExtra("search_type"));
        main.findViewById(R.id.more_btn).performClick();
        // The popup is shown through the application, so the application's shadow gives the latest
        // popup window; later taps on more_btn click this same content view.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.add_friend).performClick();
        assertEquals(AddUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.more_btn).performClick();
        popup.findViewById(R.id.group_chat).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("create_group", pick.getStringExtra("purpose"));
        // Granted before the scan row is tapped, since scanning uses the camera.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.findViewById(R.id.more_btn).performClick();
        popup.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("scan_from_main_activity", scan.getStringExtra("purpose"));
        // The scan intent is checked by resolving it through the package manager rather than by
        // its component, which shows where the manifest routes it.
        assertEquals(QRCodeScanActivity.class.getName(),
                main.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
    }

    @Test
    public void myIdIsSetFromTheMenuOnceAndShownThere() throws Exception {
        MainActivity main = Screens.logInToMain();
        TextView idText = main.slideMenuView.findViewById(R.id.tv_asimid);
        // Before an id is set, the menu shows the not-set text.
        assertEquals(main.getString(R.string.asimid_not_set), idText.getText().toString());
        main.slideMenuView.findViewById(R.id.qr_code).performClick(); // no id yet: no QR code to show
        // With no id, the QR row starts no QRCodeActivity; started drains the queue, so later
        // checks see only new intents.
        assertNull(started(main, QRCodeActivity.class));
        idText.performClick();
        // The edit screen is started for a result; the request and its intent are kept so the
        // result can be handed back later.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(52, asked.requestCode);
        ModifyAsimIdActivity edit = Robolectric.buildActivity(ModifyAsimIdActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.modify_asim_id_txt)).setText("alice.w");
        edit.findViewById(R.id.modify_asim_cfm_btn).performClick();
        // Confirms the change on the dialog shown after the confirm button.
        tapDialog(R.id.dialog_positive);
        // Waits both for the backend to store the new id and for the next dialog to show.
        Screens.waitFor("share question", () -> "alice.w".equals(backend.getMainScreen().akeyIdOf("alice"))
                && ShadowDialog.getLatestDialog().isShowing());
        // Declining that next dialog finishes the edit screen.
        tapDialog(R.id.dialog_negative);
        assertTrue(edit.isFinishing());
        // Delivers the edit screen's result to main as the answer to the intent it started, which
        // updates the menu's id text.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("alice.w", idText.getText().toString());
        main.slideMenuView.findViewById(R.id.qr_code).performClick();
        // With an id set, the QR row now starts QRCodeActivity with the user-info type and that
        // id.
        Intent qr = started(main, QRCodeActivity.class);
        assertEquals("userinfo", qr.getStringExtra("qr_type"));
        assertEquals("alice.w", qr.getStringExtra("qr_akey_id"));
    }

    /** A short id is refused; the title follows the security mode (ModifyAsimIdReceiver); back cancels. */
    @Test
    public void anIdOfFewerThanSixCharactersIsRefusedAndBackCancels() throws Exception {
        MainActivity main = Screens.logInToMain();
        // The key is loaded after login, so the test waits for it before changing security mode.
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        // With the mode off, this tap on the key icon turns security mode on (the screen-off test
        // asserts the same), so the edit screen opens in the secure title color.
        main.findViewById(R.id.aukey_online_img).performClick();
        main.slideMenuView.findViewById(R.id.tv_asimid).performClick();
        ModifyAsimIdActivity edit = Robolectric.buildActivity(ModifyAsimIdActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.modify_asim_id_txt)).setText("ab_1");
        edit.findViewById(R.id.modify_asim_cfm_btn).performClick();
        assertEquals(edit.getString(R.string.modify_asim_id_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.getMainScreen().akeyIdOf("alice"));

        View head = edit.findViewById(R.id.main_head_modify);
        assertEquals(edit.getColor(R.color.sec_title_unpress), ((android.graphics.drawable.ColorDrawable) head.getBackground()).getColor());
        // Screen off ends security mode, and ModifyAsimIdReceiver then recolors the header.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before the color is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(edit.getColor(R.color.unsec_title_unpress), ((android.graphics.drawable.ColorDrawable) head.getBackground()).getColor());
        edit.findViewById(R.id.title_back_me_btn).performClick();
        // The back button leaves RESULT_CANCELED and finishes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aNewBroadcastGoesToThePickedContactsAndIsListedThenDeleted() throws Exception {
        // Befriended so that bob is row 0 in the contact picker.
        backend.getXmpp().befriend("alice", "bob");
        MainActivity main = Screens.logInToMain();
        main.slideMenuView.findViewById(R.id.tv_broadcast_message).performClick();
        // The controller is kept so the list screen can be paused and resumed after sending.
        org.robolectric.android.controller.ActivityController<BroadcastMessageActivity> list =
                Robolectric.buildActivity(BroadcastMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BroadcastMessageActivity screen = list.get();
        // The list loads asynchronously; with no broadcasts yet, the empty area shows.
        Screens.waitFor("empty list", () -> screen.emptyArea.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_new_broadcast).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("broadcast", pick.getStringExtra("purpose"));
        UserListActivity picker = Robolectric.buildActivity(UserListActivity.class, pick).setup().get();
        ((android.widget.ListView) picker.findViewById(R.id.lv_users)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker returns the picked JIDs under aim_user_list.
        assertEquals("[bob@acme.test]", shadowOf(picker).getResultIntent().getStringArrayListExtra("aim_user_list").toString());
        // Handing the picked users back makes the list screen start the compose screen, which is
        // read next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        NewBroadcastActivity compose = Robolectric.buildActivity(NewBroadcastActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) compose.findViewById(R.id.et_broadcast_content)).setText("meeting at 10");
        compose.findViewById(R.id.btn_send_broadcast).performClick();
        // The compose screen finishes once sending is done.
        Screens.waitFor("sent", compose::isFinishing);
        // The newest session's last message is the broadcast text.
        assertEquals("meeting at 10", MessageManager.getInstance().getSessionList().get(0).getLastMessage().getContent());

        // Pausing and resuming makes the list screen reload and show the sent broadcast.
        list.pause().resume();
        Screens.waitFor("listed", () -> screen.recyclerView.getVisibility() == View.VISIBLE);
        // The RecyclerView creates no row views until it is measured and laid out.
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 720, 1000);
        assertTrue(Screens.texts(screen.recyclerView).contains("meeting at 10"));

        screen.findViewById(R.id.iv_other_op).performClick();
        // The other-options button opens a dialog whose delete-all button clears the broadcasts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_all).performClick();
        Screens.waitFor("emptied", () -> screen.emptyArea.getVisibility() == View.VISIBLE);
        // blockingFirst takes the first list the Rx source emits, which must be empty.
        assertTrue(MessageManager.getInstance().getBroadcastMessageListWithRx().blockingFirst().isEmpty());
    }

    /** The shown dialog whose title is title, or null. */
    private static android.app.Dialog dialogTitled(String title) {
        // Searches every shown dialog rather than only the latest, because other dialogs, such as
        // the battery settings offer, can open during the same start.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAtStartAndItsDownloadReported() throws Exception {
        // Publishes version "9.9" with code 99, release notes and a 9-byte apk body; the saved
        // file name below carries the same 99.
        backend.getSettings().publishVersion("9.9", 99, "Faster sync", "apk-bytes".getBytes());
        Screens.logInToMain();
        // The offer appears some time after login, so it is polled by its title.
        Screens.waitFor("offer", () -> dialogTitled("New version 9.9") != null);
        android.app.Dialog offer = dialogTitled("New version 9.9");
        assertEquals("Faster sync", ((TextView) offer.findViewById(R.id.dialog_tip)).getText().toString());

        // Accepting starts the download; the latest dialog then reports where the apk was saved.
        offer.findViewById(R.id.dialog_positive).performClick();
        java.io.File apk = new java.io.File(app.im.utils.FileUtils.getGlobalCachePath(), "update-99.apk");
        Screens.waitFor("saved", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString()
                        .equals("The new version was saved to " + apk.getAbsolutePath() + "."));
        // "apk-bytes" is 9 bytes, so the saved file must be exactly that size.
        assertEquals(9, apk.length());
    }

    @Test
    public void thePasscodeCheckOpensSecurityModeOnlyWithTheRightPasscode() throws Exception {
        // The backend accepts "2468" as alice's passcode.
        backend.getMainScreen().setPasscode("alice", "2468");
        MainActivity main = Screens.logInToMain();
        // Turned off so that only the passcode check can turn the mode on.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);

        // request code 40 is the passcode screen's
        main.onActivityResult(40, Activity.RESULT_OK, new Intent().putExtra("passcode", "1111"));
        // A wrong passcode gives the failure toast and leaves the mode off.
        Screens.waitFor("refused", () -> main.getString(R.string.setup_passcode_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AKeyManager.isSecurity());

        main.onActivityResult(40, Activity.RESULT_OK, new Intent().putExtra("passcode", "2468"));
        // The right passcode turns the mode on; this is polled because the check is asynchronous.
        Screens.waitFor("on", AKeyManager::isSecurity);
    }

    /** The intent activity started last whose screen is type (the others it started are passed over), or null. */
    private static Intent started(Activity activity, Class<?> type) {
        // Drains the whole started-activity queue and keeps the last intent whose component names
        // type; intents without a component are skipped. For example, with A, QRCodeActivity and B
        // queued, it returns QRCodeActivity's intent and leaves the queue empty. A second call
        // then sees only activities started after the first.
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void aShareIntoTheAppWaitsForSecurityModeThenGoesToThePickedContact() throws Exception {
        backend.getXmpp().befriend("alice", "bob");
        MainActivity main = Screens.logInToMain();
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        // setPackage limits resolution to this app, so the next line checks that the manifest
        // sends a plain-text share to MainActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
                .setPackage(main.getPackageName());
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        // A new MainActivity receives the share as its starting intent.
        MainActivity share = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // With security mode off, the share is held and a toast asks for the mode first; no picker
        // starts.
        assertEquals(share.getString(R.string.before_share_you_should_open_sec_mode), ShadowToast.getTextOfLatestToast());
        assertNull(started(share, UserListActivity.class));

        // Turning the mode on lets the held share go on to the contact picker, carrying the text.
        share.findViewById(R.id.aukey_online_img).performClick();
        Intent pick = started(share, UserListActivity.class);
        assertEquals("outside_send", pick.getStringExtra("purpose"));
        assertEquals("look at this", pick.getStringExtra("outside_text"));

        // picking bob opens his chat, which sends the shared text
        org.jivesoftware.smack.tcp.XMPPTCPConnection bob = Screens.connect(backend, "bob", "secret-b");
        // The collector is created before the chat opens, so bob's connection catches the message.
        org.jivesoftware.smack.StanzaCollector inbox = bob.createStanzaCollector(org.jivesoftware.smack.filter.MessageTypeFilter.CHAT);
        UserListActivity contacts = Robolectric.buildActivity(UserListActivity.class, pick).setup().get();
        android.widget.ListView list = contacts.findViewById(R.id.lv_users);
        // Row 0 is bob, alice's only friend.
        list.performItemClick(null, 0, 0);
        // Building the chat screen from its intent is the step that sends the shared text.
        Robolectric.buildActivity(ChatActivity.class, started(contacts, ChatActivity.class)).setup();
        // nextResult waits up to 5000 ms for the chat message.
        assertEquals("look at this", ((org.jivesoftware.smack.packet.Message) inbox.nextResult(5000)).getBody());
        bob.disconnect();
    }

    /** A third app's share (ak_share_action): the server names the app, or refuses an unknown one. */
    @Test
    public void aKnownAppsShareGoesToThePickOfContactsAnUnknownAppsIsRefused() throws Exception {
        // Registers app-7 under the name Notes; app-9 is never registered.
        backend.getMainScreen().addThirdApp("app-7", "Notes");
        MainActivity main = Screens.logInToMain();
        // The custom share action, limited to this app's package, must resolve to MainActivity.
        Intent share = new Intent("com.view.asim.enterprise.ak_share_action").putExtra(Intent.EXTRA_TEXT, "from notes")
                .setPackage(main.getPackageName());
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        MainActivity unknown = Robolectric.buildActivity(MainActivity.class,
                new Intent(share).putExtra("ak_share_data", "{\"ak_share_app_id\":\"app-9\"}")).setup().get();
        // The unknown id gives the refusal toast and starts no picker.
        Screens.waitFor("refused", () -> main.getString(R.string.third_app_unknown).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(unknown, UserListActivity.class));

        MainActivity known = Robolectric.buildActivity(MainActivity.class,
                new Intent(share).putExtra("ak_share_data", "{\"ak_share_app_id\":\"app-7\"}")).setup().get();
        // For the known id, the toast names the app as the server's "Notes", and the picker then
        // gets the text.
        String from = String.format(main.getString(R.string.share_from_x), "Notes");
        Screens.waitFor("accepted", () -> from.equals(ShadowToast.getTextOfLatestToast()));
        Intent pick = started(known, UserListActivity.class);
        assertEquals("outside_send", pick.getStringExtra("purpose"));
        assertEquals("from notes", pick.getStringExtra("outside_text"));
    }

    /** ScreenReceiver: leaving the app (screen off) ends security mode; an unread-count request is answered. */
    @Test
    public void theScreenGoingOffEndsSecurityModeAndTheUnreadCountIsSentOnRequest() throws Exception {
        MainActivity main = Screens.logInToMain();
        // The key is loaded after login, so the test waits for it before changing security mode.
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        // With the mode off, this tap turns it on.
        main.findViewById(R.id.aukey_online_img).performClick();
        assertTrue(AKeyManager.isSecurity());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A close-system-dialogs broadcast with the recent-apps reason leaves the mode on.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AKeyManager.isSecurity());
        // Screen off does end the mode.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AKeyManager.isSecurity());

        // Cleared so that the search below finds only the answer to this request.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("get.im.unread.message"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "im.unread.message".equals(i.getAction())).findFirst().get();
        // The default of -1 tells a missing extra apart from a real 0; nothing is unread here.
        assertEquals(0, answer.getIntExtra("unreadmsg", -1));
    }

    /** The menu's desktop sessions: listed, a tap opens their manager, a long press logs one out. */
    @Test
    public void theMenuListsADesktopSessionOpensItsManagerAndLogsItOutOnALongPress() throws Exception {
        // A second alice connection, made before the phone logs in, is listed as a desktop
        // session.
        org.jivesoftware.smack.tcp.XMPPTCPConnection desktop = Screens.connect(backend, "alice", "secret");
        MainActivity main = Screens.logInToMain();
        android.widget.ListView devices = main.findViewById(R.id.lv_online_device);
        // The list fills asynchronously; it holds one row, for that connection.
        Screens.waitFor("listed", () -> devices.getAdapter().getCount() == 1);
        // Both the row and the menu's device layout open the session manager; started drains the
        // queue between the two checks.
        devices.performItemClick(null, 0, 0);
        assertNotNull(started(main, ak.im.ui.activity.settings.ManageOnlineSessionsActivity.class));
        main.slideMenuView.findViewById(R.id.user_device_layout).performClick();
        assertNotNull(started(main, ak.im.ui.activity.settings.ManageOnlineSessionsActivity.class));

        // The listener is called directly for row 0; the confirmation that follows logs that
        // session out.
        devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
        tapDialog(R.id.dialog_positive);
        // Waits both for the desktop connection to close and for its row to disappear.
        Screens.waitFor("logged out", () -> !desktop.isConnected() && devices.getAdapter().getCount() == 0);
    }

    /** user's own client writes text to alice, stamped at time (ms). */
    private void say(String user, String password, String text, long time) throws Exception {
        // A separate client logs in as user.
        org.jivesoftware.smack.tcp.XMPPTCPConnection c = Screens.connect(backend, user, password);
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(
                org.jxmpp.jid.impl.JidCreate.from("alice@acme.test"), org.jivesoftware.smack.packet.Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.type", "message.prop.type.chat");
        // The caller's stamp sets the message's time, which orders the sessions.
        MessageManager.addProperty(m, "message.prop.timestamp", String.valueOf(time));
        m.setBody(text);
        c.sendStanza(m);
        // Waits until a session with this user exists, so that successive calls arrive in order
        // and the connection is not closed before delivery.
        Screens.waitFor("received", () -> MessageManager.getInstance().getSessionList().stream()
                .anyMatch(x -> x.getWith().startsWith(user + "@")));
        c.disconnect();
    }

    /** The title bar: the icon's tap opens and closes the menu, its long press scrolls the tab to its head, the bubble to the first unread. */
    @Test
    public void theTitleTogglesTheMenuAndItAndTheBubbleScrollTheSessions() throws Exception {
        backend.addAccount("carol", "secret-c");
        MainActivity main = Screens.logInToMain();
        // carol's message is stamped 60000 ms, one minute, before bob's.
        say("carol", "secret-c", "hello alice", System.currentTimeMillis() - 60000);
        say("bob", "secret-b", "hi alice", System.currentTimeMillis());
        // bob's message read (as his chat does): the first unread session is carol's, second in the list
        MessageManager.getInstance().updateReadStatusByUniqueId(
                MessageManager.getInstance().getSessionList().get(0).getLastMessage().getUniqueId(), "read");
        // Reloads the sessions after the read change, so the bubble drops to 1: carol's.
        main.getSessionFragment().prepareSessionData("read");
        TextView bubble = main.findViewById(R.id.message_paopao_txt);
        Screens.waitFor("one unread", () -> "1".equals(bubble.getText().toString()));
        android.widget.ListView list = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        Runnable layOut = () -> {
            // A height spec of 0 is UNSPECIFIED, while the width is fixed at exactly 720.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 720, 40); // room for one row: scrolling shows
        };
        layOut.run();
        // Before any scroll, row 0 is at the top.
        assertEquals(0, list.getFirstVisiblePosition());

        // The bubble scrolls to the first unread session, carol's at position 1.
        bubble.performClick();
        layOut.run();
        assertEquals(1, list.getFirstVisiblePosition());
        // A long press on the title icon scrolls back to the head of the list.
        main.findViewById(R.id.ivTitleName).performLongClick();
        layOut.run();
        assertEquals(0, list.getFirstVisiblePosition());

        // The SlidingMenu sits two levels above the menu view.
        app.im.ui.view.SlidingMenu menu = (app.im.ui.view.SlidingMenu) main.slideMenuView.getParent().getParent();
        // Each tap on the title icon toggles the menu.
        main.findViewById(R.id.ivTitleName).performClick();
        assertTrue(menu.isMenuShowing());
        main.findViewById(R.id.ivTitleName).performClick();
        assertFalse(menu.isMenuShowing());
    }

    /** Security mode: the title's long press turns it on and off; Back leaves the app and, auto-closing, ends the mode. */
    @Test
    public void theTitlesLongPressTogglesSecurityModeAndBackEndsIt() throws Exception {
        MainActivity main = Screens.logInToMain();
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        // Turned off first, so the first long press turns the mode on.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        View title = main.findViewById(R.id.tv_main_title);
        // Each long press on the title flips security mode.
        title.performLongClick();
        assertTrue(AKeyManager.isSecurity());
        title.performLongClick();
        assertFalse(AKeyManager.isSecurity());

        title.performLongClick();
        // With the mode on, Back is handled and onKeyDown returns true.
        assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        // The mode ends asynchronously, followed by the stop toast.
        Screens.waitFor("off", () -> !AKeyManager.isSecurity());
        assertEquals(main.getString(R.string.sec_mode_stop), ShadowToast.getTextOfLatestToast());
        // Back does not finish the activity.
        assertFalse(main.isFinishing());
    }

    /** Without auto-close, security mode opens by itself shortly after the main screen shows and Back keeps it. */
    @Test
    public void withoutAutoCloseSecurityModeOpensByItselfAndOutlivesBack() throws Exception {
        // Auto-close is turned off before login, and the mode is set off on the application
        // context because no activity exists yet.
        ak.im.sdk.manager.AppConfigManager.getInstance().setSecurityAutoClose(false);
        AKeyManager.getInstance().setSecMode(org.robolectric.RuntimeEnvironment.getApplication(), AKeyManager.SEC_MODE_OFF);
        MainActivity main = Screens.logInToMain();
        // With auto-close off, the mode turns on without any tap.
        Screens.waitFor("on by itself", AKeyManager::isSecurity);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Idles the main looper so any work that Back posts runs before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AKeyManager.isSecurity());
    }

    /** The more popup's team page (a page named by the settings) and buy-enterprise page open in the web view. */
    @Test
    public void theMorePopupsTeamAndBuyRowsOpenTheirWebPages() throws Exception {
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.more_btn).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_buy_enterprise).performClick();
        // The buy row starts WebViewActivity; built from that intent, its web view loads the buy
        // page's URL.
        WebViewActivity buy = Robolectric.buildActivity(WebViewActivity.class, started(main, WebViewActivity.class)).setup().get();
        assertEquals("https://buy.vendor.example/app/top",
                shadowOf((android.webkit.WebView) buy.findViewById(R.id.web_view)).getLastLoadedUrl());

        main.findViewById(R.id.more_btn).performClick();
        popup.findViewById(R.id.akey_team).performClick();
        Intent team = started(main, WebViewActivity.class);
        // The team row passes the page's name as purpose rather than an address.
        assertNotNull(team.getStringExtra("purpose"));
        // no address is kept under the page's name (nothing in the app stores one)
        Robolectric.buildActivity(WebViewActivity.class, team).setup();
        // With no stored address, the web screen shows the unavailable toast.
        assertEquals(main.getString(R.string.web_page_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** The shown dialog whose tip is tip, or null. */
    private static android.app.Dialog dialogTipped(String tip) {
        // Same search as dialogTitled, but matched on the tip text.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_tip);
            if (d.isShowing() && t != null && tip.equals(t.getText().toString())) return d;
        }
        return null;
    }

    /** The first start offers the battery settings (the app's own system settings screen). */
    @Test
    public void theFirstStartOffersTheBatterySettings() throws Exception {
        MainActivity main = Screens.logInToMain();
        // At a first start the battery settings dialog is shown; its positive button opens
        // SystemSettingActivity.
        dialogTipped(main.getString(R.string.setting_dialog)).findViewById(R.id.dialog_positive).performClick();
        assertNotNull(started(main, ak.im.ui.activity.settings.SystemSettingActivity.class));
    }

    /** With notifications off (and the battery exemption given), the start points to the notification settings. */
    @Test
    public void aStartWithNotificationsOffPointsToTheirSettings() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Giving the battery exemption keeps the battery settings offer from showing, as the next
        // check asserts.
        shadowOf((android.os.PowerManager) app.getSystemService(android.content.Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Notifications are switched off for the app.
        shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        MainActivity main = Screens.logInToMain();
        assertNull(dialogTipped(main.getString(R.string.setting_dialog)));
        dialogTipped(main.getString(R.string.permission_deny_notification)).findViewById(R.id.dialog_positive).performClick();
        boolean asked = false;
        // Drains every started intent and records whether any of them asks for the app's
        // notification settings.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            asked |= android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction());
        }
        assertTrue(asked);
    }
}
