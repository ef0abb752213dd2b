/*
 * Robolectric tests for alice's one-to-one messaging with bob, both through MessageManager
 * directly and through the ChatActivity screen, against a backend started for each test. start
 * brings up the backend with both accounts and connects bob as a plain XMPP client whose chat
 * stanzas collect in bobInbox. Most tests then log alice in with logInAlice, which also opens her
 * database, while some call only openDb and run with no connection. Bob's messages are stanzas
 * built with the app's property names, and the tests check what bob receives, what MessageManager
 * stores and what the backend records; stop closes the connections, the backend and the database.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SessionHelper;
import app.im.Screens;
import app.worker.SendDestroyReceiptsHandler;
import stubs.server.BackendStandIn;

/** Alice logs in from the launcher and chats with bob (a plain XMPP client) through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {

    /**
     * Also exposes the file store, whose afterStore hook lets a test act right after an upload has
     * been stored.
     */
    private BackendStandIn backend;
    private XMPPTCPConnection bob;
    /**
     * Created in start, before alice logs in, so every chat stanza sent to bob during a test is
     * collected.
     */
    private StanzaCollector bobInbox;

    @Before
    public void start() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("alice", "secret").addAccount("bob", "secret-b").pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        bob = Screens.connect(backend, "bob", "secret-b");
        bobInbox = bob.createStanzaCollector(MessageTypeFilter.CHAT);
    }

    @After
    public void stop() {
        ConnectionManager.getInstance().resetConnection();
        bob.disconnect();
        backend.stop();
        ChatSessionCache.destroy();
    }

    /**
     * Set by logInAlice; openChatWithBob starts the chat from it, so logInAlice has to run first.
     */
    private AKeyLauncherActivity launcher;

    /** Logs alice in through the launcher, then opens her database as the post-login step does. */
    private void logInAlice() throws Exception {
        launcher = Screens.logIn("acme", "alice", "secret");
        openDb();
    }

    /**
     * Opens alice's chat database and initialises MessageManager on it; tests that never log in
     * call only this to use the message store.
     */
    private static void openDb() {
        Application app = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
    }

    @Test
    public void textGoesToThePeerAndTheReplyIsSaved() throws Exception {
        logInAlice();
        ChatMessage hello = MessageManager.generateOneTextMessage("hello bob", "single", "bob@acme.test",
                "never_burn", null, null);
        // blockingSubscribe waits until saving and sending have finished, so the stored status
        // read below is the final one.
        MessageManager.saveAndSendMessages(hello).blockingSubscribe();
        Message got = bobInbox.nextResult(5000);
        assertEquals("hello bob", got.getBody());
        // The stanza carries the message's unique id and its chat type as properties.
        assertEquals(hello.getUniqueId(), MessageManager.getProperty(got, "message.prop.id"));
        assertEquals("single", MessageManager.getProperty(got, "message.prop.chattype"));
        assertEquals("success", MessageManager.getInstance().getOneMessageByUniqueId(hello.getUniqueId()).getStatus());

        Message reply = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(reply, "message.prop.id", "r-1");
        MessageManager.addProperty(reply, "message.prop.type", "message.prop.type.chat");
        // The reply is stamped one millisecond after now so it sorts after hello in the session
        // query.
        MessageManager.addProperty(reply, "message.prop.timestamp", String.valueOf(System.currentTimeMillis() + 1));
        reply.setBody("hi alice");
        bob.sendStanza(reply);
        // Incoming stanzas are handled asynchronously, so the test waits until r-1 is stored.
        Screens.waitFor("reply saved", () -> MessageManager.getInstance().getOneMessageByUniqueId("r-1") != null);
        ChatMessage saved = MessageManager.getInstance().getOneMessageByUniqueId("r-1");
        assertEquals("hi alice", saved.getContent());
        assertEquals("bob@acme.test", saved.getWith());
        assertEquals("recv_message", saved.getDir());
        assertEquals("unread", saved.getReadStatus());
        // queryMessages returns oldest first, so index 0 is hello and index 1 the reply.
        assertEquals("hi alice", new SessionHelper().queryMessages(0, 20, "bob@acme.test").get(1).getContent());
    }

    private static java.util.List<String> rows(ChatActivity chat) {
        // measure(0, 0) is an unspecified measure spec; with the layout at 480 by 800 the recycler
        // creates child rows for the current adapter content, while the returned list comes from
        // the adapter's messages, not the views.
        chat.msgRecyclerView.measure(0, 0);
        chat.msgRecyclerView.layout(0, 0, 480, 800);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (ChatMessage m : chat.msgAdapter.getMessages()) out.add(m.getContent());
        return out;
    }

    /**
     * A down and an up event at (5, 5) inside the row with the same time, which toggles the row in
     * select mode.
     */
    private static void tap(android.view.View row) {
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void chatScreenSendsShowsRepliesAndDeletesPickedMessages() throws Exception {
        logInAlice();
        app.im.utils.ActivityNavigator.startChatActivity(launcher, "bob@acme.test", null, "single", null);
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = org.robolectric.Robolectric
                .buildActivity(ChatActivity.class, org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup();
        ChatActivity chat = screen.get();
        // No friendship is set up in this class, and the title shows bob's full address.
        assertEquals("bob@acme.test", ((android.widget.TextView) chat.findViewById(app.im.R.id.tv_title_back)).getText().toString());
        ((android.widget.EditText) chat.findViewById(app.im.R.id.chat_content)).setText("hi bob");
        chat.findViewById(app.im.R.id.chat_normal_sendbtn).performClick();
        assertEquals("hi bob", ((Message) bobInbox.nextResult(5000)).getBody());

        Message reply = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        // This reply carries no id property; the test finds it by its text.
        MessageManager.addProperty(reply, "message.prop.type", "message.prop.type.chat");
        MessageManager.addProperty(reply, "message.prop.timestamp", String.valueOf(System.currentTimeMillis() + 5));
        reply.setBody("hey alice");
        bob.sendStanza(reply);
        Screens.waitFor("reply shown", () -> rows(chat).contains("hey alice"));
        assertEquals(java.util.List.of("hi bob", "hey alice"), rows(chat));

        // The long press picks row 0, and rows(chat) lays the list out again so the rows exist in
        // select mode.
        chat.msgRecyclerView.getChildAt(0).performLongClick();
        rows(chat);
        // Tapping row 1 twice picks and then unpicks it, leaving only row 0 selected.
        tap(chat.msgRecyclerView.getChildAt(1));
        tap(chat.msgRecyclerView.getChildAt(1));
        assertEquals("1 selected", ((android.widget.TextView) chat.findViewById(app.im.R.id.tv_select_flag)).getText().toString());
        long now = android.os.SystemClock.uptimeMillis();
        // A press on row 0 followed by a move onto row 1, each 5 pixels below the row's top in
        // list coordinates, sweeps both rows into the selection.
        int y0 = chat.msgRecyclerView.getChildAt(0).getTop() + 5, y1 = chat.msgRecyclerView.getChildAt(1).getTop() + 5;
        chat.msgRecyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, y0, 0));
        chat.msgRecyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 5, y1, 0));
        assertEquals("2 selected", ((android.widget.TextView) chat.findViewById(app.im.R.id.tv_select_flag)).getText().toString());
        chat.findViewById(app.im.R.id.btn_delete_selected).performClick();
        Screens.waitFor("deleted", () -> rows(chat).isEmpty());
        // Both picked messages are deleted on the server and vanish from the list.
        assertEquals(2, backend.getChat().deletedMessages("alice").size());

        ((android.widget.EditText) chat.findViewById(app.im.R.id.chat_content)).setText("kept");
        chat.findViewById(app.im.R.id.chat_normal_sendbtn).performClick();
        Screens.waitFor("sent", () -> rows(chat).contains("kept"));
        // Dropping alice's connection makes the next delete fail: the failure toast appears and
        // "kept" stays listed.
        ConnectionManager.getInstance().resetConnection();
        chat.msgRecyclerView.getChildAt(0).performLongClick();
        assertEquals("1 selected", ((android.widget.TextView) chat.findViewById(app.im.R.id.tv_select_flag)).getText().toString());
        chat.findViewById(app.im.R.id.btn_delete_selected).performClick();
        Screens.waitFor("failure toast", () -> "Could not delete".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.List.of("kept"), rows(chat));

        // A key-change broadcast naming bob closes the open chat with him.
        chat.sendBroadcast(new android.content.Intent(app.im.AppConstants.ACTION_USER_KEY_MODIFIED).putExtra("aim_user", "bob@acme.test"));
        Screens.waitFor("closes on key change", chat::isFinishing);
        // Runs the finished activity through its remaining lifecycle steps.
        screen.pause().stop().destroy();
    }

    /** The open chat follows the headset and security mode; at screen off only a security window closes. */
    @Test
    public void theChatFollowsHeadsetAndSecurityModeAndScreenOffClosesASecurityWindow() throws Exception {
        // Logs in through the main screen, opens the database and waits for a working AKey before
        // forcing security mode off.
        MainActivity main = Screens.logInToMain();
        openDb();
        Screens.waitFor("key", () -> ak.im.sdk.manager.AKeyManager.getInstance().getWorkingAKey() != null);
        ak.im.sdk.manager.AKeyManager.getInstance().setSecMode(main, ak.im.sdk.manager.AKeyManager.SEC_MODE_OFF);
        app.im.utils.ActivityNavigator.startChatActivity(main, "bob@acme.test", null, "single", null);
        ChatActivity chat = org.robolectric.Robolectric.buildActivity(ChatActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        Application ctx = RuntimeEnvironment.getApplication();
        android.media.AudioManager audio = ctx.getSystemService(android.media.AudioManager.class);
        // Each broadcast is followed by idling the main looper, so the receivers have run before
        // the checks.
        java.util.function.Consumer<android.content.Intent> broadcast = intent -> {
            ctx.sendBroadcast(intent);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        };
        // A plugged headset (state 1) turns the speakerphone off; unplugging (state 0) turns it
        // back on.
        broadcast.accept(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(!audio.isSpeakerphoneOn());
        broadcast.accept(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audio.isSpeakerphoneOn());
        // Screen off leaves an ordinary chat open.
        broadcast.accept(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        assertTrue(!chat.isFinishing());

        // Tapping the AKey icon on the main screen enters security mode; the chat becomes a
        // security window, and screen off then finishes it.
        main.findViewById(app.im.R.id.aukey_online_img).performClick();
        Screens.waitFor("security window", () -> chat.mIsSecurityWindow);
        broadcast.accept(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        assertTrue(chat.isFinishing());
        // Security mode is set off again so the test ends with it off.
        ak.im.sdk.manager.AKeyManager.getInstance().setSecMode(main, ak.im.sdk.manager.AKeyManager.SEC_MODE_OFF);
    }

    @Test
    public void aChatPageIsItsNewestMessagesOldestFirst() {
        openDb();
        // Saves 201 messages, n1 to n201, with timestamps 1001 to 1201, with no connection.
        for (int i = 1; i <= 201; i++) {
            ChatMessage m = MessageManager.generateOneTextMessage("n" + i, "single", "bob@acme.test", "never_burn", null, null);
            m.setTimestamp(String.valueOf(1000 + i));
            MessageManager.getInstance().saveMessage(m);
        }
        // A page of 200 from offset 0 holds the newest 200, n2 to n201, oldest first; offset 200
        // returns the one left, n1.
        java.util.List<ChatMessage> page = new SessionHelper().queryMessages(0, 200, "bob@acme.test");
        assertEquals(200, page.size());
        assertEquals("n2", page.get(0).getContent());
        assertEquals("n201", page.get(199).getContent());
        assertEquals("n1", new SessionHelper().queryMessages(200, 200, "bob@acme.test").get(0).getContent());
    }

    /** Bob sends alice a text message id; back once it is saved. */
    private void bobSends(String id) throws Exception {
        // No timestamp property is set here, unlike the chat-screen tests.
        Message m = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.id", id);
        MessageManager.addProperty(m, "message.prop.type", "message.prop.type.chat");
        m.setBody("hi " + id);
        bob.sendStanza(m);
        // Returns only once the message is stored, which the receipt checks below wait on.
        Screens.waitFor("saved", () -> MessageManager.getInstance().getOneMessageByUniqueId(id) != null);
    }

    @Test
    public void receiptsGoToTheServiceAndDestroyReceiptsToThePeer() throws Exception {
        logInAlice();
        // a message from bob arrives: its receipt goes to the service; with receipts turned off, none
        bobSends("m-7");
        // The receipt for m-7 goes to the serverreceipts service address, not to bob.
        Screens.waitFor("receipt", () -> !backend.getXmpp().serviceMessages("serverreceipts.acme.test").isEmpty());
        // (?s) lets the dot match line breaks, and the single dots standing where quote marks go
        // accept either quote style around the namespace and the id.
        assertTrue(backend.getXmpp().serviceMessages("serverreceipts.acme.test").get(0).matches("(?s).*<received xmlns=.urn:xmpp:receipts. id=.m-7.*"));
        // With the read-receipt privacy switch off, receiving m-9 adds no second receipt; bobSends
        // waits until m-9 is stored before the count is read.
        AppConfigManager.getInstance().setPrivacySwitch("sendRecvReadReceipts", false);
        bobSends("m-9");
        assertEquals(1, backend.getXmpp().serviceMessages("serverreceipts.acme.test").size());

        ChatMessage burnt = new ChatMessage();
        burnt.setUniqueId("m-8");
        burnt.setWith("bob@acme.test");
        // Executing the handler for m-8 sends bob a control message whose body is that id and
        // whose msgtype is not_really_destroy_receipts.
        new SendDestroyReceiptsHandler(burnt, 1, 1, "1").execute();
        Message got = bobInbox.nextResult(5000);
        assertNotNull(got);
        assertEquals("m-8", got.getBody());
        assertEquals("not_really_destroy_receipts", MessageManager.getProperty(got, "message.prop.ctrl.msgtype"));
    }

    @Test
    public void aMessageWhoseIdIsTakenDoesNotReplaceTheSavedOne() throws Exception {
        logInAlice();
        ChatMessage mine = MessageManager.generateOneTextMessage("mine", "single", "bob@acme.test", "never_burn", null, null);
        MessageManager.saveAndSendMessages(mine).blockingSubscribe();
        // Bob resends alice's own unique id with a different body.
        Message again = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(again, "message.prop.id", mine.getUniqueId());
        MessageManager.addProperty(again, "message.prop.type", "message.prop.type.chat");
        again.setBody("not mine");
        bob.sendStanza(again);
        bobSends("m-10"); // comes after the one above
        // Both of bob's stanzas travel in order on one connection, and the test relies on m-10
        // being stored only after the duplicate was handled; the saved text stays "mine".
        assertEquals("mine", MessageManager.getInstance().getOneMessageByUniqueId(mine.getUniqueId()).getContent());
    }

    @Test
    public void deletingMessagesRemovesThemOnTheServerAndHere() throws Exception {
        logInAlice();
        ChatMessage hello = MessageManager.generateOneTextMessage("to delete", "single", "bob@acme.test",
                "never_burn", null, null);
        MessageManager.saveAndSendMessages(hello).blockingSubscribe();
        // The delete subscriber takes a mutable list of picked messages; it emits "success" once
        // the server copy and the local copy are gone.
        java.util.List<ak.im.module.IMMessage> picked = new java.util.ArrayList<>(java.util.List.of(hello));
        String result = io.reactivex.Observable.create(new ChatMsgDeleteSubscriber("alice-bob", picked)).blockingFirst();
        assertEquals("success", result);
        assertTrue(backend.getChat().deletedMessages("alice").contains(hello.getUniqueId()));
        assertEquals(null, MessageManager.getInstance().getOneMessageByUniqueId(hello.getUniqueId()));

        picked.clear();
        // With the list emptied, the same server delete returns "no messages named".
        assertEquals("no messages named", MessageManager.getInstance().delSingleChatMsgToServer("alice-bob", picked));
    }

    @Test
    public void uploadTokensComeFromTheServer() throws Exception {
        logInAlice();
        // Registering the provider lets the reply parse into a FreeSeaweedfsUploadTokenIQ.
        org.jivesoftware.smack.provider.ProviderManager.addIQProvider("freeseaweedfschunksuploadtoken",
                ak.smack.FreeSeaweedfsUploadTokenIQ.NAMESPACE_FREE_SEAWEEDFS_UPLOAD_TOKEN,
                new ak.smack.FreeSeaweedfsUploadTokenIQ.Provider());
        // The request goes out on alice's live connection, addressed by getIQFromTo, and
        // nextResultOrThrow waits up to 5 seconds.
        ak.smack.FreeSeaweedfsUploadTokenIQ reply = ConnectionManager.getInstance().getConnection()
                .createStanzaCollectorAndSend(new ak.smack.FreeSeaweedfsUploadTokenIQ(
                        com.asim.protobuf.Akeychat.RecordType.Chat, 42, ak.im.sdk.manager.UserManager.getIQFromTo()))
                .nextResultOrThrow(5000);
        // A non-empty file id in the response shows the server issued a token.
        assertTrue(!reply.getmResponse().getFid().isEmpty());
    }

    @Test
    public void sendingWithoutAConnectionEndsInError() {
        // Only the database is opened; with no login there is no connection, and the send ends
        // with status error.
        openDb();
        ChatMessage m = MessageManager.generateOneTextMessage("lost", "single", "bob@acme.test", "never_burn", null, null);
        MessageManager.saveAndSendMessages(m).blockingSubscribe();
        assertEquals("error", MessageManager.getInstance().getOneMessageByUniqueId(m.getUniqueId()).getStatus());
    }

    /** Opens the chat with bob from the launcher, as the contacts do. */
    private ChatActivity openChatWithBob() {
        // Needs launcher, so logInAlice must run first.
        app.im.utils.ActivityNavigator.startChatActivity(launcher, "bob@acme.test", null, "single", null);
        return org.robolectric.Robolectric.buildActivity(ChatActivity.class,
                org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Taps the file button and picks the file in the picker the chat opened. */
    static void pickFile(ChatActivity chat, java.io.File file) {
        // The file tool starts an ACTION_GET_CONTENT picker; the result handed back carries a file
        // URI for the given file.
        chat.findViewById(app.im.R.id.iv_tool_file).performClick();
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.getAction());
        org.robolectric.Shadows.shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedFileAndPictureAreUploadedThenSentToThePeer() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        java.io.File notes = java.io.File.createTempFile("notes", ".txt");
        java.nio.file.Files.writeString(notes.toPath(), "quarterly numbers");
        pickFile(chat, notes);
        // Uploads take time, so the wait for bob's stanza is 20 seconds.
        Message got = bobInbox.nextResult(20000);
        assertEquals("file", MessageManager.getProperty(got, "message.prop.ctrl.msgtype"));
        com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(got.getBody());
        // The body's key names the uploaded bytes in the file store, and the storage property
        // includes the same key.
        assertEquals("quarterly numbers", new String(backend.getFileStore().get(body.getString("key"))));
        assertTrue(MessageManager.getProperty(got, "message.prop.storage").contains(body.getString("key")));
        String id = MessageManager.getProperty(got, "message.prop.id");
        // After sending, the stored status reads inprogress.
        Screens.waitFor("sent", () -> "inprogress".equals(MessageManager.getInstance().getOneMessageByUniqueId(id).getStatus()));

        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            // A blank 900 by 600 PNG; the stored upload must have its exact length, and a
            // thumbnail is stored under thumbKey.
            android.graphics.Bitmap.createBitmap(900, 600, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFile(chat, photo);
        got = bobInbox.nextResult(20000);
        assertEquals("image", MessageManager.getProperty(got, "message.prop.ctrl.msgtype"));
        body = com.alibaba.fastjson.JSON.parseObject(got.getBody());
        assertEquals(photo.length(), backend.getFileStore().get(body.getString("key")).length);
        assertNotNull(backend.getFileStore().get(body.getString("thumbKey")));
        // The reported size keeps the 3:2 shape: 2 × 900 = 1800 = 3 × 600.
        assertEquals(2 * body.getIntValue("width"), 3 * body.getIntValue("height"));

        java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.writeString(clip.toPath(), "frames");
        // The video button opens VideoRecordActivity; its result passes the clip path and a
        // thumbnail path, here the photo reused, and the clip's bytes go up and out as a video
        // message.
        chat.findViewById(app.im.R.id.video_sml_btn).performClick();
        android.content.Intent record = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(chat).receiveResult(record, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("video_path_key", clip.getPath()).putExtra("video_thumb_key", photo.getPath()));
        got = bobInbox.nextResult(20000);
        assertEquals("video", MessageManager.getProperty(got, "message.prop.ctrl.msgtype"));
        assertEquals("frames", new String(backend.getFileStore().get(com.alibaba.fastjson.JSON.parseObject(got.getBody()).getString("key"))));
    }

    /** The picture tool opens the picture grid; each picture picked there goes to the peer as a picture message. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pictureToolSendsEachPickedPicture() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        chat.findViewById(app.im.R.id.image_sml_btn).performClick();
        android.content.Intent grid = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGridViewActivity.class.getName(), grid.getComponent().getClassName());
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(chat).receiveResult(grid, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("imageUrl", new java.util.ArrayList<>(java.util.List.of(photo.getPath(), photo.getPath()))));
        for (int i = 0; i < 2; i++) {
            assertEquals("image", MessageManager.getProperty(bobInbox.nextResult(20000), "message.prop.ctrl.msgtype"));
        }
    }

    /** The connection drops between the upload and the file message: the message goes out after the next login. */
    @Test
    public void fileMessageThatCouldNotGoOutIsSentAfterTheNextLogin() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        // The hook disconnects alice right after the upload is stored, before the file message can
        // go out.
        backend.getFileStore().afterStore = () -> ConnectionManager.getInstance().getConnection().disconnect();
        java.io.File notes = java.io.File.createTempFile("late", ".txt");
        java.nio.file.Files.writeString(notes.toPath(), "kept");
        pickFile(chat, notes);
        // Once a key is stored and the connection is down, no message reaches bob within a second.
        Screens.waitFor("dropped", () -> !backend.getFileStore().keys().isEmpty() && !ConnectionManager.getInstance().getConnection().isConnected());
        assertEquals(null, bobInbox.nextResult(1000));
        backend.getFileStore().afterStore = null;
        // With the hook cleared, logging in again sends the pending file message on the new
        // connection.
        assertTrue(ConnectionManager.getInstance().login().isSuccess());
        Message got = bobInbox.nextResult(10000);
        assertEquals("kept", new String(backend.getFileStore().get(com.alibaba.fastjson.JSON.parseObject(got.getBody()).getString("key"))));
    }

    /** The app logs in again while a file uploads: the file message goes out on the new connection. */
    @Test
    public void fileMessageGoesOutOnTheConnectionMadeDuringItsUpload() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        // Here the hook logs in again right after the upload, so the file message goes out on the
        // connection made then.
        backend.getFileStore().afterStore = () -> ConnectionManager.getInstance().login();
        java.io.File notes = java.io.File.createTempFile("fresh", ".txt");
        java.nio.file.Files.writeString(notes.toPath(), "sent");
        pickFile(chat, notes);
        Message got = bobInbox.nextResult(20000);
        assertEquals("sent", new String(backend.getFileStore().get(com.alibaba.fastjson.JSON.parseObject(got.getBody()).getString("key"))));
    }

    @Test
    public void refusedUploadEndsTheFileMessageInErrorAndSendsNothing() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        // The temp file is empty; its upload is refused, the message ends in error and bob gets
        // nothing.
        pickFile(chat, java.io.File.createTempFile("empty", ".txt"));
        Screens.waitFor("error", () -> chat.msgAdapter.getMessages().stream().anyMatch(m -> "error".equals(m.getStatus())));
        assertEquals(null, bobInbox.pollResult());
    }

    @Test
    public void receivedFileIsDownloadedAndCanBeReportedOnce() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        backend.getFileStore().put("3,memo", "minutes of the meeting".getBytes());
        Message file = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(file, "message.prop.id", "f-1");
        MessageManager.addProperty(file, "message.prop.type", "message.prop.type.ctrl");
        MessageManager.addProperty(file, "message.prop.ctrl.msgtype", "file");
        // The body gives size as the number 22, while bobSends in ChatMessageMenuTest sends it as
        // a string.
        MessageManager.addProperty(file, "message.prop.security", "plain");
        file.setBody("{\"key\":\"3,memo\",\"filename\":\"memo.txt\",\"size\":22}");
        bob.sendStanza(file);
        Screens.waitFor("downloaded", () -> MessageManager.getInstance().getOneMessageByUniqueId("f-1") != null
                && MessageManager.getInstance().getOneMessageByUniqueId("f-1").getAttachment().getSrcUri() != null);
        ChatMessage got = MessageManager.getInstance().getOneMessageByUniqueId("f-1");
        // The source URI is a plain file path holding the downloaded text.
        assertEquals("minutes of the meeting", java.nio.file.Files.readString(java.nio.file.Path.of(got.getAttachment().getSrcUri())));

        // The first report succeeds; reporting the same message a second time is refused with a
        // toast.
        new app.worker.ReportMessageHandler(chat, got).execute();
        Screens.waitFor("reported", () -> "Message reported".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("f-1", backend.getMessageReports().list().get(0).request.getMessageId());
        new app.worker.ReportMessageHandler(chat, got).execute();
        Screens.waitFor("refused", () -> "Could not report the message".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noShotPictureGoesOutWithTheEffectPicked() throws Exception {
        logInAlice();
        ChatActivity chat = openChatWithBob();
        java.io.File photo = java.io.File.createTempFile("secret", ".png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(app.im.R.id.iv_noshot).performClick();
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals("image/*", picker.getType());
        org.robolectric.Shadows.shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        android.content.Intent toEffect = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        NoShotEffectActivity effect = org.robolectric.Robolectric.buildActivity(NoShotEffectActivity.class, toEffect).setup().get();
        // The effect screen opens with the animation type, and the erase option puts
        // eraseEffectView into the container.
        assertEquals("animation_no_shot_type", effect.noShotType);
        effect.findViewById(app.im.R.id.tv_erase_option).performClick();
        assertEquals(effect.eraseEffectView, effect.effectContainer.getChildAt(0));
        effect.findViewById(app.im.R.id.btn_noshot_confirm).performClick();
        assertTrue(effect.isFinishing());
        // The effect screen's result code and data are handed back to the chat by hand.
        org.robolectric.Shadows.shadowOf(chat).receiveResult(toEffect, org.robolectric.Shadows.shadowOf(effect).getResultCode(),
                org.robolectric.Shadows.shadowOf(effect).getResultIntent());
        Message got = bobInbox.nextResult(20000);
        com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(got.getBody());
        // The sent body marks the picture antishot 1 with the effect gesture, and the stored
        // status reaches inprogress.
        assertEquals(1, body.getIntValue("antishot"));
        assertEquals("gesture", body.getString("noshotEffect"));
        String id = MessageManager.getProperty(got, "message.prop.id");
        Screens.waitFor("sent", () -> "inprogress".equals(MessageManager.getInstance().getOneMessageByUniqueId(id).getStatus()));
        assertEquals(photo.length(), backend.getFileStore().get(body.getString("key")).length);
    }
}
