package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UnstableChatManager;
import ak.im.sdk.manager.UserManager;
import ak.im.service.AKCoreService;
import ak.im.ui.wheelview.WheelView;
import app.im.R;
import app.im.Screens;
import app.im.ui.view.WheelDialog;
import stubs.server.BackendStandIn;

/**
 * The temporary (burn) chat: alice opens it from her chat with bob (the burn tool), bob is a plain
 * XMPP client on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstableChatTest {
    private static final String BOB = "bob@acme.test";

    private BackendStandIn backend;
    private XMPPTCPConnection bob;
    /**
     * Holds bob's chat-type messages in arrival order; nextResult waits up to the given
     * milliseconds and returns null on timeout.
     */
    private StanzaCollector bobInbox;
    /**
     * Kept so teardown can pause, stop and destroy the chat screen that a test opened.
     */
    private org.robolectric.android.controller.ActivityController<NewUnStableChatActivity> screen;

    @Before
    public void start() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
        // Makes bob alice's contact, which openTemporaryChat waits for before opening the chat.
        backend.getXmpp().befriend("alice", "bob");
        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("bob", "secret-b").setXmppDomain("acme.test")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(SecurityMode.disabled).build());
        bob.connect().login();
        // Created after login, so only messages that reach bob from here on are collected.
        bobInbox = bob.createStanzaCollector(MessageTypeFilter.CHAT);
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService to AKCoreService receives the binder of a real service instance set up
        // here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AKCoreService.class),
                Robolectric.setupService(AKCoreService.class).onBind(null));
    }

    @After
    public void stop() {
        // main-thread events still queued are delivered (an undelivered one would hold EventBus's poster)
        shadowOf(Looper.getMainLooper()).idle();
        // Null when a test failed before the chat screen was built.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The manager is a single shared instance, so the session is marked over, its messages
        // deleted and the chat closed before the next test runs.
        UnstableChatManager.getIntance().setIsOver(true);
        UnstableChatManager.getIntance().deleteAllUnstableMessage();
        UnstableChatManager.getIntance().closeChat();
        bob.disconnect();
        Screens.stopBackend(backend);
        // A short pause lets work queued during the shutdown reach the main looper, which is then
        // drained again.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main screen → chat with bob → burn tool → the temporary chat, bound to the core service. */
    private NewUnStableChatActivity openTemporaryChat() throws Exception {
        // Logs alice in, then opens her chat database and hands its helper to MessageManager,
        // where later asserts read stored messages.
        MainActivity main = Screens.logInToMain();
        Application context = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(context, null, "alice", 86);
        MessageManager.getInstance().init(context, ChatSessionCache.getDataBaseHelper());
        // Polls until the roster has delivered bob as a contact; the chat cannot be opened for an
        // unknown user.
        Screens.waitFor("bob is a contact", () -> UserManager.getInstance().contactersContainsKey(BOB));
        app.im.utils.ActivityNavigator.startChatActivity((android.app.Activity) main, BOB, null, "single", null);
        // The navigator only records the start, so its intent is taken from the main screen and
        // built by hand.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The burn tool starts the temporary chat, whose intent becomes the screen under test.
        chat.findViewById(R.id.destroy_btn).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        screen = Robolectric.buildActivity(NewUnStableChatActivity.class, open).setup();
        // Runs the work the screen posted during setup, such as its service binding.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Returns bob's next message whose ctrl msgtype equals type. Messages of other types are taken
     * out of the inbox and lost on the way. Each wait lasts up to 5 s, and a timeout ends the
     * search with an AssertionError.
     */
    private Message nextCtrl(String type) throws InterruptedException {
        for (Message m = bobInbox.nextResult(5000); m != null; m = bobInbox.nextResult(5000)) {
            if (type.equals(MessageManager.getProperty(m, "message.prop.ctrl.msgtype"))) {
                return m;
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * The list makes no row views until it is measured and laid out, here as 480 by 800. The texts
     * of the rows it shows are joined with "|".
     */
    private static String rows(NewUnStableChatActivity screen) {
        screen.chatList.measure(0, 0);
        screen.chatList.layout(0, 0, 480, 800);
        return String.join("|", Screens.texts(screen.chatList));
    }

    @Test
    public void textGoesOutInTheSessionTheReplyIsReadThenBurnsByTheTimerAndEndingTellsThePeer() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        // The session id the app opened, which every stanza of this chat must carry.
        String session = UnstableChatManager.getIntance().getmActiveUnstableChatID();
        ((EditText) screen.findViewById(R.id.chat_content)).setText("just between us");
        screen.findViewById(R.id.chat_normal_sendbtn).performClick();
        // The first message bob receives is the text itself.
        Message got = bobInbox.nextResult(5000);
        assertEquals("just between us", got.getBody());
        assertEquals("unstable", MessageManager.getProperty(got, "message.prop.chattype"));
        assertEquals(session, MessageManager.getProperty(got, "message.prop.unstable.sessionid"));

        // the 1 s timer: bob is told, alice's reply burns a second after she read it
        screen.findViewById(R.id.timer_set).performClick();
        WheelDialog wheel = (WheelDialog) ShadowDialog.getLatestDialog();
        WheelView view = wheel.getWheelView();
        // Item 0 of the wheel is the 1 s setting, which bob sees as settime "1" in the config
        // control.
        view.setCurrentItem(0);
        wheel.findViewById(R.id.btn_wheel_ok).performClick();
        assertEquals("1", MessageManager.getProperty(nextCtrl("unstablechat_config"), "message.prop.unstable.settime"));

        // Bob's reply carries the id, chat type, session and timestamp the app needs to file it
        // under this temporary chat.
        Message reply = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(reply, "message.prop.id", "u-1");
        MessageManager.addProperty(reply, "message.prop.type", "message.prop.type.chat");
        MessageManager.addProperty(reply, "message.prop.chattype", "unstable");
        MessageManager.addProperty(reply, "message.prop.unstable.sessionid", session);
        MessageManager.addProperty(reply, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        reply.setBody("ok, burn it");
        bob.sendStanza(reply);
        Screens.waitFor("reply shown", () -> rows(screen).contains("ok, burn it"));
        // Showing the reply counts as reading it: bob gets message_read with the reply's id as
        // body.
        assertEquals("u-1", nextCtrl("message_read").getBody());
        // Advances the looper clock 3 s, past the 1 s burn timer, so the reply is deleted from the
        // store and the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, MessageManager.getInstance().getOneMessageByUniqueId("u-1"));
        assertTrue(!rows(screen).contains("ok, burn it"));

        // End: confirmed, the messages go and bob hears of it
        screen.findViewById(R.id.chat_close).performClick();
        // Ending asks first; the positive button confirms, after which bob gets the destroy
        // control for this session.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(session, MessageManager.getProperty(nextCtrl("unstablechat_destroy"), "message.prop.unstable.sessionid"));
        assertTrue(screen.isFinishing());
        assertTrue(MessageManager.getInstance().queryUnstableMessagesWith(BOB).isEmpty());
    }

    @Test
    public void thePeersTimerShowsAndTheirEndClosesTheChat() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        String session = UnstableChatManager.getIntance().getmActiveUnstableChatID();
        // Bob's config sets a 30 s timer; the configtime string is passed as is.
        Message config = ctrl("unstablechat_config", session);
        MessageManager.addProperty(config, "message.prop.unstable.settime", "30");
        MessageManager.addProperty(config, "message.prop.unstable.configtime", "2026-12-17 09:00:00 000 +0000");
        bob.sendStanza(config);
        // The timer button shows "30s" and the banner spells out the rule.
        Screens.waitFor("timer shown", () -> "30s".equals(((TextView) screen.findViewById(R.id.timer_set_text)).getText().toString()));
        assertEquals("Messages burn 30 s after reading", ((TextView) screen.findViewById(R.id.timer_show_text)).getText().toString());

        // the peer's end of another session is not this chat's; of this one, the chat's messages go and it closes
        ((EditText) screen.findViewById(R.id.chat_content)).setText("gone soon");
        screen.findViewById(R.id.chat_normal_sendbtn).performClick();
        // Waits until alice's own message is stored, so the later emptiness shows the destroy
        // removed it.
        Screens.waitFor("saved", () -> MessageManager.getInstance().queryUnstableMessagesWith(BOB).size() == 1);
        // A destroy for a different session id must not close this chat; only the second one does.
        bob.sendStanza(ctrl("unstablechat_destroy", "another"));
        bob.sendStanza(ctrl("unstablechat_destroy", session));
        Screens.waitFor("chat closed", screen::isFinishing);
        assertTrue(MessageManager.getInstance().queryUnstableMessagesWith(BOB).isEmpty());
    }

    @Test
    public void tapsOnAVideoAndAPictureMarkReadAndOpenTheirPreviews() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        String session = UnstableChatManager.getIntance().getmActiveUnstableChatID();
        // The picture may be kept (never_burn) and the video burns after reading; both are built
        // with media().
        bob.sendStanza(media("image", session, "{\"filename\":\"pic.jpg\"}", "i-1", "never_burn"));
        // a received video, sent by bob as a file message (one body: a second setBody adds a second <body>)
        bob.sendStanza(media("video", session, "{\"filename\":\"clip.mp4\"}", "v-1", "burn"));
        Screens.waitFor("both shown", () -> rows(screen).contains("[Picture] pic.jpg") && rows(screen).contains("Burn after reading"));
        // Both unread messages are counted in the badge.
        assertEquals("2", ((TextView) screen.findViewById(R.id.message_paopao_txt4unstable)).getText().toString());

        // Tapping the burn row marks the video read, sends bob message_read and opens the video
        // preview.
        row(screen, "Burn after reading: tap to read").performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        // The preview receives a key into MessageManager's temporary message table, which resolves
        // back to the tapped message.
        assertEquals("v-1", MessageManager.getOneMsgFromTmp(video.getStringExtra("message.im.key")).getUniqueId());
        assertEquals("read", UnstableChatManager.getIntance().getReadStatusByUniqueID("v-1"));
        assertEquals("v-1", nextCtrl("message_read").getBody());

        row(screen, "[Picture] pic.jpg").performClick();
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatImagePreviewActivity.class.getName(), pictures.getComponent().getClassName());
        // The picture preview receives a list holding the one picture's id.
        assertEquals(java.util.List.of("i-1"), pictures.getStringArrayListExtra("message.im.key"));

        // full screen (its file here now), the picture starts whole in the pinch-zoom view; a double tap zooms in
        java.io.File big = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(big)) {
            android.graphics.Bitmap.createBitmap(1280, 960, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ak.im.module.ChatMessage shown = MessageManager.getInstance().getOneMessageByUniqueId("i-1");
        // Pointing the stored attachment at the local file lets the preview load it without a
        // download.
        shown.getAttachment().setSrcUri(big.getPath());
        MessageManager.getInstance().saveMessage(shown);
        ak.im.ui.anim.GestureImageView view = Robolectric.buildActivity(ChatImagePreviewActivity.class, pictures).setup().get().findViewById(R.id.iv_preview);
        shadowOf(Looper.getMainLooper()).idle();
        // The picture starts scaled to fit whole: the smaller of width/1280 and height/960.
        assertEquals(Math.min(view.getWidth() / 1280f, view.getHeight() / 960f), view.getScale(), 0.001f);
        long t = android.os.SystemClock.uptimeMillis();
        // Four events: i/2*200 gives down times t, t, t+200, t+200; i*100 gives event times t to
        // t+300 in 100 ms steps; i%2 alternates DOWN and UP. That makes two taps at (60, 60) 200
        // ms apart.
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t + i / 2 * 200, t + i * 100, i % 2, 60, 60, 0));
        }
        // 600 ms of looper time lets the zoom settle before its scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2.5f, view.getScale(), 0.001f);
    }

    @Test
    public void aTapOnAFileOpensItInAViewerThroughTheAppsFileProvider() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        String session = UnstableChatManager.getIntance().getmActiveUnstableChatID();
        backend.getFileStore().put("3,memo", "for alice".getBytes());
        // The size 9 matches the 9 bytes stored.
        bob.sendStanza(media("file", session, "{\"key\":\"3,memo\",\"filename\":\"memo.txt\",\"size\":\"9\"}", "f-1", "never_burn"));
        // Waits for both the row and a local path on the stored attachment, which shows the
        // download has finished.
        Screens.waitFor("downloaded", () -> rows(screen).contains("[File] memo.txt") && MessageManager.getInstance()
                .getOneMessageByUniqueId("f-1") != null && MessageManager.getInstance().getOneMessageByUniqueId("f-1").getAttachment().getSrcUri() != null);
        row(screen, "[File] memo.txt").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The viewer gets a content URI, not a file path, and reading it through the resolver
        // returns the downloaded bytes.
        assertEquals("content", open.getData().getScheme());
        assertEquals("for alice", new String(screen.getContentResolver().openInputStream(open.getData()).readAllBytes()));
    }

    @Test
    public void aPictureChosenInTheGridIsPreviewedThenSent() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        // A mounted external storage and the write permission let the grid scan for pictures.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File cat = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "cat.png");
        picture(cat);
        // The list is static, so pictures left by an earlier test are cleared first.
        TestMediaStore.images.clear();
        TestMediaStore.images.add(cat);
        // Registering under the "media" authority routes MediaStore queries to TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");

        // picture tool -> grid: pick it, "Preview" -> the preview: send
        screen.findViewById(R.id.image_sml_btn).performClick();
        Intent toGrid = shadowOf(screen).getNextStartedActivity();
        ImageGridViewActivity grid = Robolectric.buildActivity(ImageGridViewActivity.class, toGrid).setup().get();
        android.widget.GridView cells = grid.findViewById(R.id.image_grid_view);
        // The scan runs asynchronously, so this waits for an adapter holding exactly the one
        // picture.
        Screens.waitFor("pictures scanned", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1);
        // getView builds the first cell, and clicking its image selects it.
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.id_item_image).performClick();
        grid.findViewById(R.id.image_btn_right_lh).performClick();
        Intent toPreview = shadowOf(grid).getNextStartedActivity();
        ImageSelectPreviewActivity preview = Robolectric.buildActivity(ImageSelectPreviewActivity.class, toPreview).setup().get();
        // One picture of one is shown, and the send button counts one.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
        assertEquals("Send (1)", ((TextView) preview.findViewById(R.id.preview_send)).getText().toString());
        preview.findViewById(R.id.preview_send).performClick();
        Screens.waitFor("preview done", preview::isFinishing);
        // Results are handed back by hand: the preview's result goes to the grid, which then
        // finishes, and the grid's result goes to the chat.
        shadowOf(grid).receiveResult(toPreview, android.app.Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(grid.isFinishing());
        shadowOf(screen).receiveResult(toGrid, android.app.Activity.RESULT_OK, shadowOf(grid).getResultIntent());

        // The picture goes out as a control-typed message whose ctrl msgtype is "image".
        Message got = nextCtrl("image");
        assertEquals("unstable", MessageManager.getProperty(got, "message.prop.chattype"));
        assertTrue(got.getBody(), got.getBody().contains("cat.png"));
    }

    @Test
    public void longTextGoesInPiecesAndTheCameraVideoAndFileToolsSendTheirMedia() throws Exception {
        NewUnStableChatActivity screen = openTemporaryChat();
        // over 1000 characters: cut before the first non-ASCII one near the limit, else at 1000
        String text = "a".repeat(998) + "\u4e2d" + "b".repeat(1200);
        ((EditText) screen.findViewById(R.id.chat_content)).setText(text);
        screen.findViewById(R.id.chat_normal_sendbtn).performClick();
        // Gathered into a set, so the order in which pieces arrive is not checked.
        java.util.Set<String> pieces = new java.util.HashSet<>();
        for (int i = 0; i < 3; i++) {
            pieces.add(((Message) bobInbox.nextResult(5000)).getBody());
        }
        // The text is 998 "a", one CJK character at index 998, then 1200 "b": 2199 characters. The
        // pieces are 0-998, 998-1998 and 1998-2199: 998, 1000 and 201 characters.
        assertEquals(java.util.Set.of(text.substring(0, 998), text.substring(998, 1998), text.substring(1998)), pieces);

        // photo tool: the camera's picture is shown to be sent as it is (original), then sent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.photo_sml_btn).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes to the app's file (under its external files, as the app's FileProvider names it)
        java.io.File shot = new java.io.File(screen.getExternalFilesDir(null), ((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))
                .getPath().substring("/external_files".length()));
        picture(shot);
        // The photo is already at the output location, so an empty result intent suffices.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        Intent toPreview = shadowOf(screen).getNextStartedActivity();
        ImageSelectPreviewActivity preview = Robolectric.buildActivity(ImageSelectPreviewActivity.class, toPreview).setup().get();
        assertTrue(((android.widget.CheckBox) preview.findViewById(R.id.originalBtn)).isChecked());
        preview.findViewById(R.id.preview_send).performClick();
        Screens.waitFor("preview done", preview::isFinishing);
        Intent chosen = shadowOf(preview).getResultIntent();
        // The preview returns the photo's path under "imageUrl", and that intent is passed on to
        // the chat.
        assertEquals(java.util.List.of(shot.getPath()), chosen.getStringArrayListExtra("imageUrl"));
        shadowOf(screen).receiveResult(toPreview, android.app.Activity.RESULT_OK, chosen);
        assertTrue(nextCtrl("image").getBody().contains(shot.getName()));

        // video tool: the recorded clip and its thumbnail go out as a video
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The clip's bytes are arbitrary; only its name is checked in bob's message.
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        java.io.File thumb = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.png");
        picture(thumb);
        screen.findViewById(R.id.video_sml_btn).performClick();
        // The video tool's result gives the clip and thumbnail paths under their keys.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("video_path_key", clip.getPath()).putExtra("video_thumb_key", thumb.getPath()));
        assertTrue(nextCtrl("video").getBody().contains("clip.mp4"));

        // file tool: the chosen document goes out (its kind is not checked: under Robolectric's
        // legacy graphics every file decodes as a picture, and native graphics needs its own sandbox)
        java.io.File notes = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "for bob".getBytes());
        screen.findViewById(R.id.iv_tool_file).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(notes)));
        // Bob's messages are read until one whose body names notes.txt; a null means 5 s passed
        // without it.
        Message file = bobInbox.nextResult(5000);
        while (file != null && (file.getBody() == null || !file.getBody().contains("notes.txt"))) {
            file = bobInbox.nextResult(5000);
        }
        assertTrue("the file arrives", file != null);
    }

    /**
     * Writes a 64 by 48 PNG so the file decodes as a picture.
     */
    private static void picture(java.io.File file) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * On a server whose store is kind: a picture (picture tool), a video (video tool) and a voice
     * message (record button) of the temporary chat each reach bob with all their parts stored.
     */
    private void picturesVideosAndVoiceGoTo(String kind) throws Exception {
        backend.useCloudFs(kind);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NewUnStableChatActivity screen = openTemporaryChat();
        java.io.File cat = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        picture(cat);
        screen.findViewById(R.id.image_sml_btn).performClick();
        // The picture tool's result is given directly as an "imageUrl" list, which skips the grid.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageUrl", new java.util.ArrayList<>(java.util.List.of(cat.getPath()))));
        assertStored(nextCtrl("image"), true);

        // The clip is written next to the picture, which also serves as its thumbnail.
        java.io.File clip = new java.io.File(cat.getParent(), "clip.mp4");
        java.nio.file.Files.writeString(clip.toPath(), "frames");
        screen.findViewById(R.id.video_sml_btn).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("video_path_key", clip.getPath()).putExtra("video_thumb_key", cat.getPath()));
        assertStored(nextCtrl("video"), true);

        android.view.View record = screen.findViewById(R.id.voice_record_img);
        // A press on the record button held for 2300 ms of looper time, then released at the same
        // point.
        long now = android.os.SystemClock.uptimeMillis();
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        // Robolectric's MediaRecorder writes no file: the recording gets its bytes here
        java.lang.reflect.Field recording = ak.presenter.impl.IRecordAudioViewPresenterImpl.class.getDeclaredField("file");
        // Reads the presenter's private output file and writes bytes into it, so the recording has
        // content to upload.
        recording.setAccessible(true);
        java.nio.file.Files.writeString(((java.io.File) recording.get(screen.recordAudioPresenter)).toPath(), "voice");
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 2300, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Voice has no thumbnail, so only its main key is checked.
        assertStored(nextCtrl("audio"), false);
    }

    private void assertStored(Message m, boolean withThumb) {
        com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(m.getBody());
        assertTrue(m.getBody(), backend.getFileStore().get(body.getString("key")) != null);
        assertTrue(m.getBody(), !withThumb || backend.getFileStore().get(body.getString("thumbKey")) != null);
    }

    /**
     * Runs the shared media flow with the store set to "aliyun".
     */
    @Test
    public void picturesVideosAndVoiceArePutToAliyun() throws Exception {
        picturesVideosAndVoiceGoTo("aliyun");
    }

    /**
     * Runs the shared media flow with the store set to "qiniu".
     */
    @Test
    public void picturesVideosAndVoiceArePostedToQiniu() throws Exception {
        picturesVideosAndVoiceGoTo("qiniu");
    }

    /**
     * Lays out the list, then returns the content view of the first row whose text equals text
     * exactly; that view is what the tests click.
     */
    private static android.view.View row(NewUnStableChatActivity screen, String text) {
        rows(screen);
        for (int i = 0; i < screen.chatList.getChildCount(); i++) {
            TextView content = screen.chatList.getChildAt(i).findViewById(R.id.tv_chat_content);
            if (text.equals(content.getText().toString())) {
                return content;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * A bare control message whose body is its own type.
     */
    private static Message ctrl(String type, String session) throws Exception {
        return ctrl(type, session, type);
    }

    /** Bob's media message of type in the temporary chat: its id, and destroy "burn" or "never_burn". */
    private static Message media(String type, String session, String body, String id, String destroy) throws Exception {
        // Starts from a control message of the media type, then adds the id, chat type, destroy
        // mode and timestamp.
        Message m = ctrl(type, session, body);
        MessageManager.addProperty(m, "message.prop.id", id);
        MessageManager.addProperty(m, "message.prop.chattype", "unstable");
        MessageManager.addProperty(m, "message.prop.destroy", destroy);
        MessageManager.addProperty(m, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    /**
     * Addressed to alice with the ctrl type, msgtype, session and body; setBody is called once, so
     * there is a single body.
     */
    private static Message ctrl(String type, String session, String body) throws Exception {
        Message m = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(m, "message.prop.type", "message.prop.type.ctrl");
        MessageManager.addProperty(m, "message.prop.ctrl.msgtype", type);
        MessageManager.addProperty(m, "message.prop.unstable.sessionid", session);
        m.setBody(body);
        return m;
    }
}
