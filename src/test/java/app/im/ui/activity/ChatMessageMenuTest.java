/*
 * Robolectric tests that drive the long-press message menu and the multi-select mode of
 * ChatActivity in alice's chat with bob, against a backend started for each test. openChat starts
 * the backend with both accounts as friends, connects bob as a plain XMPP client whose chat
 * stanzas collect in bobInbox, logs alice in, opens her message database and builds the chat
 * screen. Bob's messages come in through bobSends, which returns once their bubble is shown. The
 * tests then act through the MessageMenus and Screens helpers and check the clipboard, started
 * intents, toasts, bob's inbox and the backend's records. stop closes both connections, the
 * backend and the database.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import stubs.server.BackendStandIn;

/** Alice long-presses message bubbles in her chat with bob (a contact) and uses the message menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    /**
     * Holds the accounts, the file store, workspace rooms, and the report, favourite-image and
     * deleted-message records that the tests read back.
     */
    private BackendStandIn backend;
    private XMPPTCPConnection bob;
    /**
     * Collects every chat-type stanza that reaches bob after openChat creates it, so whatever
     * alice sends or forwards can be read with nextResult or pollResult.
     */
    private StanzaCollector bobInbox;
    /**
     * The screen under test, rebuilt in each test from the intent that the launcher queued.
     */
    private ChatActivity chat;

    @Before
    public void openChat() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("alice", "secret").addAccount("bob", "secret-b").pointAppHere();
        // The friendship lets the chat title show a contact name, and it puts bob in the user list
        // that forwarding picks from.
        backend.getXmpp().befriend("alice", "bob");
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        bob = Screens.connect(backend, "bob", "secret-b");
        // The collector is made before alice logs in, so nothing she sends to bob during a test is
        // missed.
        bobInbox = bob.createStanzaCollector(MessageTypeFilter.CHAT);
        AKeyLauncherActivity launcher = Screens.logIn("acme", "alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // MessageManager is initialised on alice's database before the chat opens, since the
        // screen and the waits below look messages up through it.
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        // startChatActivity only queues an intent on the launcher; the next line takes that intent
        // and runs the activity through its full setup.
        ActivityNavigator.startChatActivity(launcher, "bob@acme.test", null, "single", null);
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @After
    public void stop() {
        ConnectionManager.getInstance().resetConnection();
        bob.disconnect();
        backend.stop();
        ChatSessionCache.destroy();
        // MessageManager is a shared instance, so messages queued for forwarding in one test are
        // cleared here and do not carry into the next.
        MessageManager.getInstance().clearWaitingTransmitList();
    }

    /** Bob sends alice a message (ctrl: an attachment message of that type with body as its JSON). */
    private void bobSends(String id, String ctrl, String body) throws Exception {
        Message m = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.id", id);
        // A null ctrl sends a plain text message; any other value marks a control message whose
        // msgtype is ctrl and whose body is the attachment JSON.
        MessageManager.addProperty(m, "message.prop.type", ctrl == null ? "message.prop.type.chat" : "message.prop.type.ctrl");
        MessageManager.addProperty(m, "message.prop.ctrl.msgtype", ctrl);
        MessageManager.addProperty(m, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        m.setBody(body);
        bob.sendStanza(m);
        // Returns only once the bubble for id is on screen, so the menu calls that follow can find
        // it.
        Screens.waitFor("shown", () -> bubble(id) != null);
    }

    private View bubble(String id) {
        return MessageMenus.bubble(chat, id);
    }

    private ListView menuOf(String id) throws InterruptedException {
        return MessageMenus.menuOf(chat, id);
    }

    @Test
    public void receivedTextIsCopiedQuotedForwardedReportedAndDeleted() throws Exception {
        // the title names the contact (remark, else nickname, else account), not the address
        assertEquals("bob", ((android.widget.TextView) chat.findViewById(R.id.tv_title_back)).getText().toString());
        bobSends("t-1", null, "lunch at noon?");
        ListView menu = menuOf("t-1");
        // items gives the entries in their shown order; a received text offers no Recall.
        assertEquals(List.of("Quote", "Copy", "Forward", "Delete", "Report"), MessageMenus.items(menu));
        MessageMenus.pick(menu, "Copy");
        // Copy puts the plain body into the first item of the primary clip.
        assertEquals("lunch at noon?", ((ClipboardManager) chat.getSystemService(ClipboardManager.class))
                .getPrimaryClip().getItemAt(0).getText().toString());
        MessageMenus.pick(menuOf("t-1"), "Quote");
        // The quote uses the contact's display name as it appears in the title, puts name and body
        // between corner brackets, and ends with a newline.
        assertEquals("「bob: lunch at noon?」\n", ((EditText) chat.findViewById(R.id.chat_content)).getText().toString());
        MessageMenus.pick(menuOf("t-1"), "Forward");
        Intent toGroups = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), toGroups.getComponent().getClassName());
        // The extra carries only a key; getTmpMsg resolves it to the message, whose unique id is
        // still t-1.
        assertEquals("t-1", MessageManager.getTmpMsg(toGroups.getStringExtra("message.im.key")).getUniqueId());
        // the group list offers the contacts too: picked and confirmed, the text goes to bob
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, toGroups).setup().get();
        // Select-all on the group list opens the user list, whose first row is bob, the only
        // friend.
        groups.findViewById(R.id.tvSelectAll).performClick();
        UserListActivity people = Robolectric.buildActivity(UserListActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ((ListView) people.findViewById(R.id.lv_users)).performItemClick(null, 0, 0);
        // Confirming the dialog forwards the text: bob receives the same body and both picker
        // screens finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("lunch at noon?", ((Message) bobInbox.nextResult(5000)).getBody());
        assertTrue(people.isFinishing() && groups.isFinishing());

        MessageMenus.pick(menuOf("t-1"), "Report");
        android.app.AlertDialog cancelled = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling first shows that dismissing the confirm sends nothing; the main looper is
        // idled so the dismissal has run before isShowing is read.
        cancelled.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertTrue(backend.getMessageReports().list().isEmpty());
        MessageMenus.pick(menuOf("t-1"), "Report");
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Report this message as inappropriate?", shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the report; the wait on the toast covers the asynchronous
        // request, after which the first stored report names t-1.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("reported", () -> "Message reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("t-1", backend.getMessageReports().list().get(0).request.getMessageId());

        MessageMenus.pick(menuOf("t-1"), "Delete");
        // Delete removes the bubble asynchronously, hence the wait; the backend also lists t-1
        // among alice's deleted messages.
        Screens.waitFor("deleted", () -> bubble("t-1") == null);
        assertTrue(backend.getChat().deletedMessages("alice").contains("t-1"));
    }

    @Test
    public void aFaceCodeInATextShowsAsItsFace() throws Exception {
        // The body is "hi " followed by a four-character bracketed face code.
        bobSends("t-5", null, "hi [微笑]");
        android.text.Spanned shown = (android.text.Spanned) ((android.widget.TextView) bubble("t-5")).getText();
        android.text.style.ImageSpan[] faces = shown.getSpans(0, shown.length(), android.text.style.ImageSpan.class);
        // The image span covers characters 3 to 7: "hi " takes positions 0 to 2, the opening
        // bracket, two characters and closing bracket take 3 to 6, and the span end is exclusive.
        assertEquals(List.of(3, 7), List.of(shown.getSpanStart(faces[0]), shown.getSpanEnd(faces[0])));
    }

    @Test
    public void ownMessageIsRecalledOnBothSidesWithinTheRecallTime() throws Exception {
        ((EditText) chat.findViewById(R.id.chat_content)).setText("wrong chat, sorry");
        // The id is read back from the stanza bob receives, because the app assigns it when
        // sending.
        chat.findViewById(R.id.chat_normal_sendbtn).performClick();
        Message sent = bobInbox.nextResult(5000);
        String id = MessageManager.getProperty(sent, "message.prop.id");
        // The test waits for status success and then rebinds the list before opening the menu that
        // offers Recall.
        Screens.waitFor("sent", () -> "success".equals(MessageManager.getInstance().getOneMessageByUniqueId(id).getStatus()));
        chat.refreshMessages();
        MessageMenus.pick(menuOf(id), "Recall");
        Message recall = bobInbox.nextResult(5000);
        // The recall reaches bob as a control message of type recall whose body is the recalled
        // id, and alice's own bubble turns into a notice.
        assertEquals("recall", MessageManager.getProperty(recall, "message.prop.ctrl.msgtype"));
        assertEquals(id, recall.getBody());
        Screens.waitFor("recalled", () -> "You recalled a message".equals(((android.widget.TextView) bubble(id)).getText().toString()));

        // a message older than the recall time offers no recall, and recalling it is refused
        ChatMessage old = MessageManager.getInstance().getOneMessageByUniqueId(id);
        // The message is set back to text and stamped one second past RECALL_LIMIT_MS before now,
        // then saved, so it counts as too old.
        old.setType("text");
        old.setTimestamp(String.valueOf(System.currentTimeMillis() - MessageManager.RECALL_LIMIT_MS - 1000));
        MessageManager.getInstance().saveMessage(old);
        chat.refreshMessages();
        // With the old timestamp the menu leaves out Recall, a direct recallMessage returns false,
        // and pollResult shows nothing more reached bob.
        assertFalse(MessageMenus.items(menuOf(id)).contains("Recall"));
        assertFalse(MessageManager.getInstance().recallMessage(old));
        assertEquals(null, bobInbox.pollResult());
    }

    /**
     * Builds a 40 by 30 solid blue PNG in memory; PNG is lossless, so the quality argument of 100
     * has no effect.
     */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(android.graphics.Color.BLUE);
        bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void receivedPictureIsAddedToMyEmoticonsAndSaved() throws Exception {
        byte[] picture = png();
        // The body's key matches this file store entry, and its size is the real byte count of the
        // picture.
        backend.getFileStore().put("7,cat", picture);
        bobSends("i-1", "image", "{\"key\":\"7,cat\",\"filename\":\"cat.png\",\"size\":\"" + picture.length + "\"}");
        // The download counts as done once the stored message has a source URI; refreshMessages
        // then redraws the bubble so the menu built next sees the downloaded picture.
        Screens.waitFor("downloaded", () -> MessageManager.getInstance().getOneMessageByUniqueId("i-1").getAttachment().getSrcUri() != null);
        chat.refreshMessages();
        ListView menu = menuOf("i-1");
        // A picture offers no Quote or Copy, but adds Save as, QR recognition and Add to
        // emoticons.
        assertEquals(List.of("Forward", "Delete", "Save as", "Report", "Recognise QR code", "Add to emoticons"), MessageMenus.items(menu));
        MessageMenus.pick(menu, "Add to emoticons");
        Screens.waitFor("emoticon stored", () -> !backend.getFavouriteImages().list("alice").isEmpty());

        MessageMenus.pick(menuOf("i-1"), "Save as");
        // The toast text after "Saved to " is the saved path, and the file there must hold exactly
        // the original PNG bytes.
        Screens.waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        assertTrue(java.util.Arrays.equals(picture, java.nio.file.Files.readAllBytes(java.nio.file.Path.of(path))));

        MessageMenus.pick(menuOf("i-1"), "Recognise QR code");
        // The solid blue picture holds no QR code, so recognition ends with this toast.
        assertEquals("No QR code found in the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooLargeOrSizelessPictureIsNotAddedToEmoticons() throws Exception {
        backend.getFileStore().put("8,big", png());
        // The stored bytes are a small PNG, but the message declares 4 * 1024 * 1024 = 4194304
        // bytes, and the test expects that declared size to be refused as too large.
        bobSends("i-2", "image", "{\"key\":\"8,big\",\"filename\":\"big.png\",\"size\":\"" + (4 * 1024 * 1024) + "\"}");
        MessageMenus.pick(menuOf("i-2"), "Add to emoticons");
        assertEquals("This picture is too large for an emoticon", ShadowToast.getTextOfLatestToast());
        // The same key with no size field ends in a generic failure toast, and in neither case is
        // a favourite image stored.
        bobSends("i-3", "image", "{\"key\":\"8,big\",\"filename\":\"big.png\"}");
        MessageMenus.pick(menuOf("i-3"), "Add to emoticons");
        assertEquals("Could not add the emoticon", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getFavouriteImages().list("alice").isEmpty());
    }

    @Test
    public void downloadedFileOpensInAViewer() throws Exception {
        backend.getFileStore().put("3,memo", "minutes of the meeting".getBytes());
        // The declared size 22 is the byte length of "minutes of the meeting".
        bobSends("f-1", "file", "{\"key\":\"3,memo\",\"filename\":\"memo.txt\",\"size\":\"22\"}");
        Screens.waitFor("downloaded", () -> MessageManager.getInstance().getOneMessageByUniqueId("f-1").getAttachment().getSrcUri() != null);
        chat.refreshMessages();
        MessageMenus.pick(menuOf("f-1"), "Open");
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer gets a content URI rather than a file path, and reading it through the
        // resolver returns the file's text.
        assertEquals("content", open.getData().getScheme());
        assertEquals("minutes of the meeting", new String(chat.getContentResolver().openInputStream(open.getData()).readAllBytes()));
    }

    /**
     * Sends a down and then an up event at (5, 5) inside row i with the same timestamp, a tap that
     * toggles the row while select mode is on.
     */
    private void tapRow(int i) {
        View row = chat.msgRecyclerView.getChildAt(i);
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void pickedMessagesAreForwardedToAGroupFromTheList() throws Exception {
        // Adds a room team with alice and bob whose subject "Team" is the name the group list
        // shows, then syncs the group list so the app knows the room.
        backend.getWorkspace().addRoom("team", "alice", "bob").info.put("subject", "Team");
        ak.im.sdk.manager.GroupManager.getInstance().syncGroupsListInfo(0);
        bobSends("t-1", null, "first");
        bobSends("t-2", null, "second");
        // The long press starts select mode with the first row already picked.
        chat.msgRecyclerView.getChildAt(0).performLongClick();
        // The return value is unused; the call is made for the same re-layout noted in
        // aTenthPickedMessageIsRefused.
        bubble("t-1");
        tapRow(1);
        chat.findViewById(R.id.btn_forward_selected).performClick();
        // Forwarding queues both picked messages for transmit and leaves select mode before the
        // group list opens.
        Screens.waitFor("handed on", () -> !chat.msgAdapter.isSelectMode());
        assertEquals(2, MessageManager.getInstance().getWaitingForTransmit().size());
        Intent toGroups = shadowOf(chat).getNextStartedActivity();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, toGroups).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.groups_list);
        // The list is measured and laid out at 480 by 800 so that its rows exist as children and
        // can be searched by text.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).contains("Team")) rows.getChildAt(i).performClick();
        }
        // Confirming sends the queued messages to the room; the wait polls the room's first 10
        // messages until there are 2, then their order and the emptied queue are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Screens.waitFor("forwarded", () -> MessageManager.getInstance().queryMessagesWith("team@conference.acme.test", 0, 10).size() == 2);
        assertEquals(List.of("first", "second"), MessageManager.getInstance().queryMessagesWith("team@conference.acme.test", 0, 10)
                .stream().map(ChatMessage::getContent).collect(java.util.stream.Collectors.toList()));
        assertTrue(MessageManager.getInstance().getWaitingForTransmit().isEmpty());
    }

    @Test
    public void aTenthPickedMessageIsRefused() throws Exception {
        // Ten messages, t-0 to t-9, give ten rows.
        for (int i = 0; i < 10; i++) bobSends("t-" + i, null, "note " + i);
        chat.msgRecyclerView.getChildAt(0).performLongClick();
        bubble("t-0"); // lays the rows out again in select mode
        // Row 0 is already picked by the long press, so the taps on rows 1 to 8 bring the count to
        // 9 and the tap on row 9 is refused with the toast.
        for (int i = 1; i < 10; i++) tapRow(i);
        assertEquals("You can pick at most 9 messages.", ShadowToast.getTextOfLatestToast());
        assertEquals(9, chat.msgAdapter.getSelectedCount());
        assertFalse(chat.msgAdapter.isSelected((ChatMessage) chat.msgRecyclerView.getChildAt(9).getTag()));
        // Unpicking row 0 frees a place, so row 9 can then be picked.
        tapRow(0);
        tapRow(9);
        assertTrue(chat.msgAdapter.isSelected((ChatMessage) chat.msgRecyclerView.getChildAt(9).getTag()));
    }

    @Test
    public void pickedPictureNotYetDownloadedStopsTheForward() throws Exception {
        // The key 9,gone is never put into the file store, so the picture never downloads.
        bobSends("i-4", "image", "{\"key\":\"9,gone\",\"filename\":\"gone.png\",\"size\":\"10\"}");
        chat.msgRecyclerView.getChildAt(0).performLongClick();
        chat.findViewById(R.id.btn_forward_selected).performClick();
        // The forward shows a dialog that closes without handing anything on: select mode stays,
        // nothing is queued and no started intent targets the group list.
        Screens.waitFor("ended", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(chat.msgAdapter.isSelectMode());
        assertTrue(MessageManager.getInstance().getWaitingForTransmit().isEmpty());
        // Drains every intent started on the chat and checks that none opens GroupListActivity.
        for (Intent next; (next = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertFalse(GroupListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
