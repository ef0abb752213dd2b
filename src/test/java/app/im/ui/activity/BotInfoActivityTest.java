/*
 * Exercises the bot info screen: opening it from the launcher or from search, following and
 * sticking a bot, its avatar and QR code, recommending it to a contact, clearing chat history, and
 * unfollowing. ChannelInfoActivityTest also uses the static helpers more, aliceWithBob,
 * recommendToBob, chatWith and hasSession, so they serve both screens' tests. Asynchronous server
 * replies are awaited with waitFor polling a visible condition. After each test the backend stops,
 * the chat database is destroyed, and the login server config is reset, undoing what aliceWithBob
 * sets up.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ak.db.ChatSessionCache;
import ak.event.SupportChannelEvent;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.BotManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import ak.view.AKSwitchBtn;
import app.im.utils.EventBusHelper;
import app.im.ContactsBackend;
import app.im.IdRes2;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import stubs.server.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class BotInfoActivityTest {

    /**
     * Stays null in tests that never create one, such as the offline test; hence the null check in
     * stop.
     */
    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
        // Undoes the database and XMPP domain that aliceWithBob sets, so the next test starts with
        // neither.
        ChatSessionCache.destroy();
        AppConfigManager.getInstance().getmLoginCfg().setServer(null);
    }

    /**
     * Starts the screen the way the app's navigator does, then builds it from that intent so the
     * bot id extra arrives as it would in the app.
     */
    private BotInfoActivity open(String bot) throws Exception {
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startBotInfoActivity(launcher, bot);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(BotInfoActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's "more" button, then the popup's button id. */
    static void more(Activity screen, int id) {
        screen.findViewById(IdRes2.iv_other_op).performClick();
        // Relies on the popup opened by the click being the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Logs alice in with the contact bob and her message database open. */
    static ContactsBackend aliceWithBob() throws Exception {
        ContactsBackend backend = new ContactsBackend("alice", "bob");
        backend.server.addRosterItem("alice", "bob@im.test", "Bob");
        Application app = RuntimeEnvironment.getApplication();
        // Opens this account's message database and hands it to MessageManager; chatWith and
        // hasSession depend on both.
        ChatSessionCache.initDBHelper(app, null, "alice", 1);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        // Blocks until the roster item has reached the contact list, so the picker in
        // recommendToBob has the contact to offer.
        waitFor(() -> UserManager.getInstance().contactersContainsKey("bob"));
        // the server chosen at login: contacts' JIDs are at its XMPP domain
        ak.im.module.ServerConfig cfg = new ak.im.module.ServerConfig();
        cfg.setXmppDomain(ContactsBackend.DOMAIN);
        AppConfigManager.getInstance().getmLoginCfg().setServer(cfg);
        return backend;
    }

    /** "Recommend" → the contact picker → bob; what bob is sent. */
    static String recommendToBob(Activity screen, ContactsBackend backend) throws Exception {
        more(screen, IdRes2.btn_recommend);
        // Recommend starts the picker for a result. The test runs the picker itself, taps its
        // first row, and feeds the picker's result back to the screen, as the system would on
        // return.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, pick).setup().get();
        ListView list = users.findViewById(IdRes2.lv_users);
        // Row 0 is expected to be the only contact, added in aliceWithBob.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        // The recommendation goes out as a stanza to the contact; the first pending one is
        // returned so callers can check that it names the bot or channel by id.
        waitFor(() -> !backend.server.pendingStanzas("bob").isEmpty());
        return backend.server.pendingStanzas("bob").get(0);
    }

    /** Saves a message sent in the chat with name (a bot or channel), as the chat screen does. */
    static void chatWith(String name, String chatType) {
        // The saved message gives the chat a session, which clear history and unfollow are then
        // expected to remove.
        MessageManager.getInstance().saveMessage(MessageManager.generateOneTextMessage("hi", chatType, name, "never_burn", null, null));
    }

    static boolean hasSession(String with) {
        // True if any session in MessageManager's list is with the given name.
        return MessageManager.getInstance().getSessionList().stream().anyMatch(s -> with.equals(s.getWith()));
    }

    @Test
    public void avatarQrRecommendClearHistoryAndUnfollowOfABotFoundBySearch() throws Exception {
        backend = aliceWithBob();
        // addBot returns a mutable record; its avatar and followers fields are the backend's own
        // state, read and written directly.
        ContactsStandIn.Followable helper = backend.contacts.addBot("helper", "Helper", "B300");
        helper.avatar = "http://127.0.0.1:1/helper.png";
        // Follows beforehand through the manager; blockingFirst waits for the server's answer
        // before search opens the screen.
        BotManager.getSingleton().followBot("helper").blockingFirst();
        BotInfoActivity screen = SearchActivityTest.openFromSearch("help", 23, BotInfoActivity.class);
        waitFor(() -> "Helper".equals(text(screen, IdRes2.tv_bot_name)));

        screen.findViewById(IdRes2.circleImageView).performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), big.getComponent().getClassName());
        // The avatar tap passes the avatar URL unchanged as image_uri.
        assertEquals(helper.avatar, big.getStringExtra("image_uri"));
        screen.findViewById(IdRes2.iv_bot_qr_code).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The QR code holds the bot's name in a fixed scheme, not its Bot ID.
        assertEquals("akeychat:botinfo:helper", qr.content);

        // The recommendation names the bot by its Bot ID.
        assertTrue(recommendToBob(screen, backend).contains("B300"));

        // A session exists before the clear, so its absence afterwards shows the clear worked.
        chatWith("helper", "bot");
        more(screen, IdRes2.btn_clear);
        assertFalse(hasSession("helper"));

        chatWith("helper", "bot");
        more(screen, IdRes2.btn_unfollow);
        // Unfollowing turns the button back to Follow and also removes the chat session.
        waitFor(() -> "Follow".equals(text(screen, IdRes2.btn_x)) && !hasSession("helper"));
        assertFalse(helper.followers.containsKey("alice"));
    }

    @Test
    public void followThenStickThenEnterChat() throws Exception {
        backend = new ContactsBackend("alice");
        ContactsStandIn.Followable weather = backend.contacts.addBot("weather", "Weather", "B100");
        weather.about = "Daily forecast";
        BotInfoActivity screen = open("weather");
        waitFor(() -> "Weather".equals(text(screen, IdRes2.tv_bot_name)));
        // The bot label has no space after the colon; the channel screen's label has one.
        assertEquals("Bot ID:B100", text(screen, IdRes2.tv_bot_id));
        assertEquals("Daily forecast", text(screen, IdRes2.tv_bot_introduce_content));
        assertEquals("Follow", text(screen, IdRes2.btn_x));

        screen.findViewById(IdRes2.btn_x).performClick();
        waitFor(() -> "Open chat".equals(text(screen, IdRes2.btn_x)));
        assertTrue(weather.followers.containsKey("alice"));
        // After following, the stick row is shown.
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.rl_stick).getVisibility());

        ((AKSwitchBtn) screen.findViewById(IdRes2.tb_stick_bot)).setChecked(true);
        // Followers start at 0 when followed, as the force-follow test seeds them; sticking makes
        // the value positive.
        waitFor(() -> weather.followers.get("alice") > 0);

        // Once followed, the same button opens the chat with chat_type bot and finishes this
        // screen.
        screen.findViewById(IdRes2.btn_x).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("app.im.ui.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("bot", chat.getStringExtra("chat_type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenClosesWhenTheLicenceDropsBotsAndOfflineLookUpSaysSo() throws Exception {
        // No backend is created here, so the lookup fails and the screen shows the offline toast.
        BotInfoActivity screen = open("weather");
        waitFor(() -> "offline".equals(ShadowToast.getTextOfLatestToast()));
        // A SupportChannelEvent posted on the event bus makes the screen finish.
        EventBusHelper.sendEvent(new SupportChannelEvent());
        waitFor(screen::isFinishing);
    }

    @Test
    public void forceFollowedBotCannotBeUnfollowed() throws Exception {
        backend = new ContactsBackend("alice");
        ContactsStandIn.Followable news = backend.contacts.addBot("news", "News", "B200");
        // Seeded as already followed and force-followed.
        news.forceFollow = true;
        news.followers.put("alice", 0L);
        BotInfoActivity screen = open("news");
        waitFor(() -> "Open chat".equals(text(screen, IdRes2.btn_x)));
        screen.findViewById(IdRes2.iv_other_op).performClick();
        // The button is disabled, but performClick still runs its listener, which answers with a
        // toast instead of unfollowing.
        Button unfollow = ShadowDialog.getLatestDialog().findViewById(IdRes2.btn_unfollow);
        assertFalse(unfollow.isEnabled());
        unfollow.performClick();
        assertEquals("This cannot be unfollowed.", ShadowToast.getTextOfLatestToast());
        assertTrue(news.followers.containsKey("alice"));
    }
}
