package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import stubs.server.BackendStandIn;
import stubs.server.GroupStandIn;

/** Alice long-presses messages in her group chats and uses the group's message menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageMenuTest {

    private BackendStandIn backend;
    private GroupStandIn groups;
    /**
     * A second, direct XMPP session for bob that does not go through the app's managers, so his
     * posts reach alice's app as incoming group messages; stop() disconnects it.
     */
    private XMPPTCPConnection bob;
    /**
     * Set by open(); bobPosts and every menu helper act on this activity, so each test must call
     * open before posting.
     */
    private GroupChatActivity chat;

    @Before
    public void logIn() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme").addAccount("alice", "secret")
                .addAccount("bob", "b").pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        groups = backend.getGroups();
        // The subject becomes the group's display name, which is why later assertions expect text
        // like "Team · bob" and "Remove bob from Team?".
        backend.getWorkspace().addRoom("team", "alice", "bob").info.put("subject", "Team");
        backend.getWorkspace().addRoom("club", "bob", "alice").info.put("subject", "Club");
        bob = Screens.connect(backend, "bob", "b");
        AKeyLauncherActivity launcher = Screens.logIn("acme", "alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // Post-login steps the test runs itself: open alice's message database, hand its helper to
        // MessageManager, then sync the group list so GroupManager knows both rooms and alice's
        // role in each; message lookups in the tests need MessageManager initialised first.
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        GroupManager.getInstance().syncGroupsListInfo(0);
        // open() starts each chat from this launcher activity.
        this.launcher = launcher;
    }

    private AKeyLauncherActivity launcher;

    @After
    public void stop() {
        ConnectionManager.getInstance().resetConnection();
        bob.disconnect();
        backend.stop();
        ChatSessionCache.destroy();
    }

    /** Opens the group's chat as the app does (ActivityNavigator.startChatActivity). */
    private void open(String room) {
        // Builds the chat intent through the app's own navigator, reads the intent it started back
        // from the launcher's shadow, then runs GroupChatActivity through its lifecycle with
        // setup().
        ActivityNavigator.startChatActivity(launcher, groups.jid(room), null, "group", null);
        chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Bob posts a group message into the room (ctrl: an attachment message of that type, body its JSON). */
    private void bobPosts(String room, String id, String ctrl, String body) throws Exception {
        // Addressed to the room's JID with type groupchat, so the room relays it to alice's app.
        Message m = new Message(JidCreate.from(groups.jid(room)), Message.Type.groupchat);
        MessageManager.addProperty(m, "message.prop.id", id);
        // A null ctrl marks plain chat text; otherwise the message is a control message whose
        // ctrl.msgtype, for example "image", tells the app how to read the JSON body.
        MessageManager.addProperty(m, "message.prop.type", ctrl == null ? "message.prop.type.chat" : "message.prop.type.ctrl");
        MessageManager.addProperty(m, "message.prop.ctrl.msgtype", ctrl);
        MessageManager.addProperty(m, "message.prop.chattype", "group");
        MessageManager.addProperty(m, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        m.setBody(body);
        bob.sendStanza(m);
        // Waits until the app has stored the message under its id, then reloads the chat so the
        // row exists for menuOf to find.
        Screens.waitFor("shown", () -> MessageManager.getInstance().getOneMessageByUniqueId(id) != null);
        chat.refreshMessages();
    }

    private ListView menuOf(String id) throws InterruptedException {
        return MessageMenus.menuOf(chat, id);
    }

    /**
     * Looks the menu up again on every call, so two picks on one message each work on a freshly
     * opened menu.
     */
    private void pick(String id, String label) throws InterruptedException {
        MessageMenus.pick(menuOf(id), label);
    }

    /**
     * Presses the positive button of the newest AlertDialog, used after items that ask first, such
     * as Remove from group and Report.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownerQuotesAMembersMessageAndSeesWhoSentIt() throws Exception {
        open("team");
        bobPosts("team", "t-1", null, "lunch at noon?");
        // assertEquals on a List checks order as well as content, so this pins the owner's full
        // menu for a member's text message in display order.
        assertEquals(List.of("Quote", "Copy", "Mark as attention message", "Forward", "Recall", "Hide",
                "Only this member's messages", "Give special attention", "Remove from group", "Report",
                "Add to favourites", "Details"), MessageMenus.items(menuOf("t-1")));
        pick("t-1", "Quote");
        // A quote goes into the input as sender and text inside corner brackets followed by a
        // newline: 「bob: lunch at noon?」 then \n.
        assertEquals("「bob: lunch at noon?」\n", ((EditText) chat.findViewById(R.id.chat_content)).getText().toString());
        pick("t-1", "Details");
        // Only the prefix is checked because the "Sent: " part carries the send time, which
        // differs on each run.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("From: bob\nSent: "));
    }

    @Test
    public void onlyTheSendersMessagesAreShownUntilBack() throws Exception {
        open("team");
        ((EditText) chat.findViewById(R.id.chat_content)).setText("hello team");
        // Alice sends her own message first, so the chat holds rows from two senders.
        chat.findViewById(R.id.chat_normal_sendbtn).performClick();
        bobPosts("team", "t-2", null, "hi alice");
        assertEquals(2, chat.msgAdapter.getItemCount());
        pick("t-2", "Only this member's messages");
        // Filtering to bob leaves only his row, and the title becomes the group subject, a middle
        // dot, then the sender.
        assertEquals(1, chat.msgAdapter.getItemCount());
        assertEquals("Team · bob", ((TextView) chat.findViewById(R.id.tv_title_back)).getText().toString());
        // Back clears the filter instead of closing the chat, bringing both rows back.
        chat.onBackPressed();
        assertFalse(chat.isFinishing());
        assertEquals(2, chat.msgAdapter.getItemCount());
    }

    @Test
    public void specialAttentionAndAttentionMarkFollowTheMenu() throws Exception {
        open("team");
        bobPosts("team", "t-3", null, "status update");
        pick("t-3", "Give special attention");
        // Special attention is kept on the server as alice's own setting for the room.
        // String.valueOf turns a not-yet-set null into "null", so contains does not throw while
        // polling.
        Screens.waitFor("on the server", () -> String.valueOf(groups.own("team", "alice", "special_attention")).contains("bob"));
        pick("t-3", "Mark as attention message");
        // The attention mark is stored on the local message as the value "attention".
        assertEquals("attention", MessageManager.getInstance().getOneMessageByUniqueId("t-3").getmAttention());
        List<String> now = MessageMenus.items(menuOf("t-3"));
        // Once both are set, the menu offers the cancel labels.
        assertTrue(now.contains("Cancel special attention") && now.contains("Cancel attention message"));
        pick("t-3", "Cancel special attention");
        Screens.waitFor("dropped", () -> !groups.own("team", "alice", "special_attention").contains("bob"));
    }

    @Test
    public void hiddenAndFavouriteMessages() throws Exception {
        open("team");
        bobPosts("team", "t-4", null, "keep this");
        bobPosts("team", "t-5", null, "noise");
        pick("t-4", "Add to favourites");
        // Favouriting confirms with a toast, and the menu then drops the add item.
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(MessageMenus.items(menuOf("t-4")).contains("Add to favourites"));
        pick("t-5", "Hide");
        // Hide takes the row out of alice's view only, leaving one of the two messages.
        assertEquals(1, chat.msgAdapter.getItemCount());
        assertTrue(groups.history("team").stream().anyMatch(x -> x.contains("noise"))); // the group keeps it
    }

    @Test
    public void ownerRemovesTheSenderFromTheGroup() throws Exception {
        open("team");
        bobPosts("team", "t-6", null, "bye");
        pick("t-6", "Remove from group");
        // The confirmation names both the sender and the group subject.
        assertEquals("Remove bob from Team?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Screens.waitFor("removed", () -> "bob was removed from the group".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.getWorkspace().room("team").members.contains("bob"));
    }

    @Test
    public void reportedGroupMessageReachesTheServer() throws Exception {
        open("team");
        bobPosts("team", "t-7", null, "spam spam");
        pick("t-7", "Report");
        confirm();
        Screens.waitFor("reported", () -> !backend.getMessageReports().list().isEmpty());
        // The report that reaches the server carries the reported message's unique id.
        assertEquals("t-7", backend.getMessageReports().list().get(0).request.getMessageId());
    }

    @Test
    public void ownerRecallsAMembersMessageForTheWholeGroup() throws Exception {
        // The collector starts before anything is posted, so every groupchat stanza bob receives
        // from then on is queued; nextResult waits up to 5000 ms for the next one.
        StanzaCollector bobInbox = bob.createStanzaCollector(MessageTypeFilter.GROUPCHAT);
        open("team");
        bobPosts("team", "t-8", null, "oops, wrong group");
        pick("t-8", "Recall");
        Message recall = bobInbox.nextResult(5000);
        // A recall travels as a control message of type "recall" whose body is the recalled
        // message's id.
        assertEquals("recall", MessageManager.getProperty(recall, "message.prop.ctrl.msgtype"));
        assertEquals("t-8", recall.getBody());
        // Locally the message turns into type "recall", and the room's history no longer holds its
        // text.
        Screens.waitFor("recalled", () -> "recall".equals(MessageManager.getInstance().getOneMessageByUniqueId("t-8").getType()));
        assertTrue(groups.history("team").stream().noneMatch(x -> x.contains("wrong group")));
    }

    @Test
    public void groupPictureIsAddedToMyEmoticons() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        backend.getFileStore().put("3,pic", png.toByteArray());
        open("team");
        // The image body is JSON with the file-store key, a file name, and the byte size as a
        // string.
        bobPosts("team", "i-1", "image", "{\"key\":\"3,pic\",\"filename\":\"pic.png\",\"size\":\"" + png.size() + "\"}");
        // Waits until the attachment has been downloaded and has a local source URI, then reloads
        // so the menu is built for the downloaded picture.
        Screens.waitFor("downloaded", () -> MessageManager.getInstance().getOneMessageByUniqueId("i-1").getAttachment().getSrcUri() != null);
        chat.refreshMessages();
        // The sender is stored as bob's bare address.
        assertEquals("bob@acme.test", MessageManager.getInstance().getOneMessageByUniqueId("i-1").getFrom());
        pick("i-1", "Add to emoticons");
        // The emoticon ends up in alice's favourite images on the server.
        Screens.waitFor("emoticon stored", () -> !backend.getFavouriteImages().list("alice").isEmpty());
    }

    @Test
    public void textIsCopiedAndForwardedAndPictureSavedAndScanned() throws Exception {
        open("team");
        bobPosts("team", "t-9", null, "see the plan");
        pick("t-9", "Copy");
        assertEquals("see the plan", chat.getSystemService(android.content.ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
        pick("t-9", "Forward");
        // Forward opens the group picker with a purpose code and the message's unique id;
        // GroupScreensTest opens the list with these same two extras.
        android.content.Intent toGroups = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), toGroups.getComponent().getClassName());
        assertEquals("dHJhbnNtaXQtbmV3LW1zZw==", toGroups.getStringExtra("purpose"));
        assertEquals("t-9", toGroups.getStringExtra("message.im.key"));

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        backend.getFileStore().put("4,pic", png.toByteArray());
        bobPosts("team", "i-2", "image", "{\"key\":\"4,pic\",\"filename\":\"p.png\",\"size\":\"" + png.size() + "\"}");
        Screens.waitFor("downloaded", () -> MessageManager.getInstance().getOneMessageByUniqueId("i-2").getAttachment().getSrcUri() != null);
        chat.refreshMessages();
        // Save as reports the saved location in a toast beginning "Saved to ".
        pick("i-2", "Save as");
        Screens.waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));
        pick("i-2", "Recognise QR code");
        // The bitmap is blank, so recognition finds no code.
        assertEquals("No QR code found in the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainMemberRecallsOnlyOwnRecentMessagesAndCannotRemove() throws Exception {
        // In "club" bob is the owner and alice a plain member.
        open("club");
        bobPosts("club", "c-1", null, "owner speaking");
        List<String> items = MessageMenus.items(menuOf("c-1"));
        assertFalse(items.contains("Recall") || items.contains("Remove from group"));
        ChatMessage owners = MessageManager.getInstance().getOneMessageByUniqueId("c-1");
        // recallMessage itself refuses and returns false, so the rule holds outside the menu as
        // well.
        assertFalse(MessageManager.getInstance().recallMessage(owners));

        ChatMessage mine = MessageManager.generateOneTextMessage("old news", "group", groups.jid("club"), "never_burn", null, null);
        mine.setStatus("success");
        // Back-dated past the recall window: with now at T, the timestamp is T − RECALL_LIMIT_MS −
        // 1000, so the message is one second older than the limit allows.
        mine.setTimestamp(String.valueOf(System.currentTimeMillis() - MessageManager.RECALL_LIMIT_MS - 1000));
        MessageManager.getInstance().saveMessage(mine);
        // Reloads so the saved message has a row for menuOf.
        chat.refreshMessages();
        assertFalse(MessageMenus.items(menuOf(mine.getUniqueId())).contains("Recall"));
        assertFalse(MessageManager.getInstance().recallMessage(mine));
        // The refused recall left bob's message content as it was.
        assertEquals("owner speaking", MessageManager.getInstance().getOneMessageByUniqueId("c-1").getContent());
    }

    @Test
    public void onlyOwnerVoiceGroupRefusesAMembersReply() throws Exception {
        // Only the owner may speak in "club" now; the group list is synced again so the app sees
        // the flag.
        backend.getWorkspace().room("club").info.put("only_owner_voice", "true");
        GroupManager.getInstance().syncGroupsListInfo(0);
        open("club");
        bobPosts("club", "c-2", null, "announcement");
        pick("c-2", "Quote");
        // Quote is refused for alice here, so nothing is inserted and the input stays empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_content)).getText().toString());
    }
}
