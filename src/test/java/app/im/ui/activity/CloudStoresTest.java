package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.EmoticonManager;
import ak.im.sdk.manager.MessageManager;
import app.im.IdRes2;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** On an "aliyun" or "qiniu" server: a chat file, an emoticon and my avatar each go to that store. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoresTest {

    private BackendStandIn backend;
    private XMPPTCPConnection bob;

    @After
    public void stop() {
        // bob is disconnected before the backend stops; this line needs bob to have been set by
        // uploadAllThreeTo.
        bob.disconnect();
        Screens.stopBackend(backend);
    }

    /**
     * The bitmap is written as a 64 by 64 PNG, and the stream is closed before the file is
     * returned, so a caller can build, fill and pass the path in one expression.
     */
    private static File png(File f) throws Exception {
        try (OutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Logs in to main on the store kind; sends bob a file, adds an emoticon and sets my avatar. */
    private void uploadAllThreeTo(String kind) throws Exception {
        // The store kind is chosen before any client connects, so every upload below goes through
        // that store.
        backend = Screens.startBackend("alice", "secret", "bob", "b").useCloudFs(kind);
        bob = Screens.connect(backend, "bob", "b");
        // The collector is created before alice logs in, so no chat message that reaches bob
        // afterwards can be missed.
        StanzaCollector inbox = bob.createStanzaCollector(MessageTypeFilter.CHAT);
        MainActivity main = Screens.logInToMain();
        // The chat database and both managers are set up by hand against the main activity before
        // any screen that stores messages or emoticons opens.
        ChatSessionCache.initDBHelper(main, null, "alice", 86);
        MessageManager.getInstance().init(main, ChatSessionCache.getDataBaseHelper());
        EmoticonManager.Companion.getInstance().initlize();

        app.im.utils.ActivityNavigator.startChatActivity(main, "bob@acme.test", null, "single", null);
        // The chat screen is built from the intent that the navigator started, so it gets the same
        // extras as a real navigation.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        File notes = File.createTempFile("notes", ".txt");
        java.nio.file.Files.writeString(notes.toPath(), "quarterly numbers");
        ChatMessagingTest.pickFile(chat, notes);
        // Waits up to 20000 ms for bob's message. A timeout gives null, and the test then fails on
        // the next line.
        Message got = inbox.nextResult(20000);
        // The message body is JSON, and its key field names the uploaded object; the bytes stored
        // under it must equal the text written to the temp file.
        String key = com.alibaba.fastjson.JSON.parseObject(got.getBody()).getString("key");
        assertEquals("quarterly numbers", new String(backend.getFileStore().get(key)));

        EmoticonManagerActivity emoticons = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        GridView grid = emoticons.findViewById(IdRes2.list);
        // Clicking position 0 starts an activity, whose result is faked by passing back a fresh
        // PNG's path under add_emoticon.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(emoticons).receiveResult(shadowOf(emoticons).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("add_emoticon", png(new File(main.getCacheDir(), "cat.png")).getPath()));
        Screens.waitFor("emoticon", () -> "Emoticon added".equals(ShadowToast.getTextOfLatestToast()));
        // The first favourite image stored for alice must have its source key present in the file
        // store.
        assertNotNull(backend.getFileStore().get(backend.getFavouriteImages().list("alice").get(0).getSourcekey()));

        // The menu head opens the profile screen, and tapping the avatar starts an activity for
        // result, answered with a file URI to a new PNG.
        main.slideMenuView.findViewById(R.id.ll_head).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.iv_profile_avatar).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png(new File(main.getCacheDir(), "me.png")))));
        // Polls public field 1 of alice's settings until it is set. Its second line's text after
        // the last slash is the store key; for "a\nx/y/k1" the key is "k1".
        Screens.waitFor("avatar set", () -> backend.getSettings().publicField("alice", 1) != null);
        String[] urls = backend.getSettings().publicField("alice", 1).split("\n");
        assertNotNull(backend.getFileStore().get(urls[1].substring(urls[1].lastIndexOf('/') + 1)));
    }

    @Test
    public void onAliyunFileEmoticonAndAvatarArePut() throws Exception {
        uploadAllThreeTo("aliyun");
    }

    @Test
    public void onQiniuFileEmoticonAndAvatarArePosted() throws Exception {
        uploadAllThreeTo("qiniu");
    }
}
