package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ak.db.ChatSessionCache;
import ak.im.modules.redpacket.RedPackageDetailActivity;
import ak.im.modules.redpacket.WealedgerSettingPWDActivity;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import ak.im.sdk.manager.GroupManager;
import stubs.server.BackendStandIn;

/** Bob sends alice a red packet; she opens it from her chat with him, reads it, sets her wallet password. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private BackendStandIn backend;
    private AKeyLauncherActivity launcher;

    @Before
    public void start() throws Exception {
        Screens.freeMainThreadPoster();
        // Backend with the Acme enterprise and accounts alice and bob; pointAppHere is called last
        // in the chain.
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("alice", "secret").addAccount("bob", "secret-b").pointAppHere();
        // bob and alice share the "team" room with subject Team, which the group-packet test
        // needs.
        backend.getWorkspace().addRoom("team", "bob", "alice").info.put("subject", "Team");
        // Clears the saved server info and the current enterprise, so the login on the next lines
        // starts without an earlier choice.
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        launcher = Screens.logIn("acme", "alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // Opens alice's chat database and gives it to the message manager, so messages for this
        // account are stored and read there.
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
    }

    @After
    public void stop() {
        // Resets the client connection before stopping the server, then destroys the session cache
        // so the next test opens it again.
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
        ChatSessionCache.destroy();
    }

    /** Alice's chat with bob, showing his red packet. */
    private ChatActivity chatWithBob(String wallet) throws Exception {
        ActivityNavigator.startChatActivity(launcher, "bob@acme.test", null, "single", null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Screens.waitFor("packet shown", () -> {
            chat.msgRecyclerView.measure(0, 0);
            chat.msgRecyclerView.layout(0, 0, 480, 800);
            return chat.msgRecyclerView.getChildCount() == 1;
        });
        return chat;
    }

    /**
     * Waits until some activity is started, checks that it is the expected class, and builds it. A
     * different screen fails the assertion instead of being built as the wrong type.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Screens.waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits out the open button's turn, after which the dialog closes. */
    private static void turned(PopupWindow popup) throws Exception {
        Screens.waitFor("turn", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !popup.isShowing();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensThePacketOnceAndShowsItsDetails() throws Exception {
        String wallet = backend.getRedPackets().send("bob", "alice@acme.test", 8.88, "Happy new year");
        ChatActivity chat = chatWithBob(wallet);
        assertEquals("[Red packet] Happy new year",
                ((TextView) chat.msgRecyclerView.getChildAt(0).findViewById(R.id.tv_chat_content)).getText().toString());

        // Tapping the packet row shows the open popup.
        chat.msgRecyclerView.getChildAt(0).performClick();
        Screens.waitFor("open dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Happy new year", ((TextView) popup.getContentView().findViewById(R.id.mTVRedPacketTitle)).getText().toString());
        popup.getContentView().findViewById(R.id.mIVOpen).performClick();
        // The grab is recorded on the server before the popup finishes its turn.
        Screens.waitFor("opened", () -> backend.getRedPackets().packet(wallet).grabOf("alice") != null);
        turned(popup);

        RedPackageDetailActivity detail = next(chat, RedPackageDetailActivity.class);
        Screens.waitFor("details", () -> !text(detail, R.id.mTVRedPackageStatus).isEmpty());
        assertEquals("Happy new year", text(detail, R.id.mTVRedPackageTitle));
        assertEquals("Red packet from bob", text(detail, R.id.mTVRedPackageFrom));
        // A single-recipient packet gives its whole amount, 8.88, to alice.
        assertEquals("8.88 yuan", text(detail, R.id.mTVRedPackageStatus));
        assertEquals(1, detail.getMListDetailRedPacket().size());

        // a second tap on the open button: the server keeps the first opening
        popup.getContentView().findViewById(R.id.mIVOpen).performClick();
        Screens.waitFor("refusal", () -> "You have already opened this red packet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.getRedPackets().packet(wallet).grabs.size());
        // tapping the message again goes straight to the details
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // forget earlier starts
        }
        chat.msgRecyclerView.getChildAt(0).performClick();
        next(chat, RedPackageDetailActivity.class);
    }

    @Test
    public void walletPasswordNeedsTheAccountPasswordAndTwoEqualPayPasswords() throws Exception {
        String wallet = backend.getRedPackets().send("bob", "alice@acme.test", 1, "Hi");
        ChatActivity chat = chatWithBob(wallet);
        chat.msgRecyclerView.getChildAt(0).performClick();
        Screens.waitFor("open dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The close button dismisses the popup without sending an open request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mIVClose).performClick();
        // closing the dialog opens nothing
        assertNull(backend.getRedPackets().packet(wallet).grabOf("alice"));

        // Opens the details directly with a message body that carries the wallet id, so the packet
        // is still unopened.
        RedPackageDetailActivity.start(chat, null, new ak.im.modules.redpacket.RedPacketMessageBody(wallet, "Hi", null));
        RedPackageDetailActivity detail = next(chat, RedPackageDetailActivity.class);
        Screens.waitFor("details", () -> !text(detail, R.id.mTVRedPackageStatus).isEmpty());
        // The amount 1 is shown with two decimals as 1.00.
        assertEquals("Not opened yet, 1.00 yuan", text(detail, R.id.mTVRedPackageStatus));
        detail.findViewById(R.id.tv_right).performClick();
        WealedgerSettingPWDActivity pwd = next(detail, WealedgerSettingPWDActivity.class);
        // Confirm is disabled while the fields are empty. It becomes enabled once all three are
        // filled even though the pay passwords differ, so those checks happen on the tap.
        assertFalse(pwd.findViewById(R.id.mBtnConfirm).isEnabled());
        ((EditText) pwd.findViewById(R.id.mETAccountPWD)).setText("wrong");
        ((EditText) pwd.findViewById(R.id.mETDealPWD)).setText("123456");
        ((EditText) pwd.findViewById(R.id.mETConfirmDealPWD)).setText("123457");
        assertTrue(pwd.findViewById(R.id.mBtnConfirm).isEnabled());

        pwd.findViewById(R.id.mBtnConfirm).performClick();
        // A wrong account password is refused before anything else, and no pay password is stored.
        Screens.waitFor("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(backend.getRedPackets().payPassword("alice"));
        // Clears the toasts so that the next wait cannot match the earlier refusal.
        ShadowToast.reset();
        ((EditText) pwd.findViewById(R.id.mETAccountPWD)).setText("secret");
        pwd.findViewById(R.id.mBtnConfirm).performClick();
        // With the right account password, the difference between 123456 and 123457 is now
        // reported.
        Screens.waitFor("mismatch", () -> "The two pay passwords are not the same.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) pwd.findViewById(R.id.mETConfirmDealPWD)).setText("123456");
        pwd.findViewById(R.id.mBtnConfirm).performClick();
        // The screen finishes once the pay password is accepted.
        Screens.waitFor("set", pwd::isFinishing);
        assertEquals("123456", backend.getRedPackets().payPassword("alice"));
    }

    @Test
    public void groupPacketIsSharedOutOneShareEachAmongMembers() throws Exception {
        // Syncs the group list so that "team" is known locally before its chat is opened.
        GroupManager.getInstance().syncGroupsListInfo(0);
        Screens.waitFor("groups", () -> GroupManager.getInstance().getGroupBySimpleName("team") != null);
        // 10 yuan in 2 shares with "ave", which the details show as equal shares: alice gets 10 /
        // 2 = 5.00, and 1 of 2 shares is opened.
        String wallet = backend.getRedPackets().sendToGroup("bob", "team", 10, 2, "For the team", "ave");
        ActivityNavigator.startChatActivity(launcher, backend.getGroups().jid("team"), null, "group", null);
        // The group chat is started from the launcher, so it is read from the launcher's started
        // activities.
        GroupChatActivity chat = next(launcher, GroupChatActivity.class);
        Screens.waitFor("packet shown", () -> {
            chat.msgRecyclerView.measure(0, 0);
            chat.msgRecyclerView.layout(0, 0, 480, 800);
            return chat.msgRecyclerView.getChildCount() == 1;
        });
        chat.msgRecyclerView.getChildAt(0).performClick();
        Screens.waitFor("open dialog", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("bob", ((TextView) popup.getContentView().findViewById(R.id.mTVSender)).getText().toString());
        popup.getContentView().findViewById(R.id.mIVOpen).performClick();
        Screens.waitFor("opened", () -> backend.getRedPackets().packet(wallet).grabOf("alice") != null);
        turned(popup);

        RedPackageDetailActivity detail = next(chat, RedPackageDetailActivity.class);
        Screens.waitFor("details", () -> !text(detail, R.id.mTVRedPackageStatus).isEmpty());
        assertEquals("Red packet from bob (equal shares)", text(detail, R.id.mTVRedPackageFrom));
        assertEquals("5.00 of 10.00 yuan opened", text(detail, R.id.mTVRedPackageStatus));
        assertEquals("1 of 2 red packets opened", text(detail, R.id.mTVGroupRedPacketStatus));
        assertEquals(1, detail.getMListDetailRedPacket().size());
    }
}
