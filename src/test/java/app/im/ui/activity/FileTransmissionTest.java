/*
 * Checks a chat's file list when a received file has no bytes on the server yet. Bob sends alice a
 * file control message over a raw XMPP connection, so alice's download on arrival fails. The test
 * then opens her session and the chat's Files screen, retries once while the store is still empty,
 * puts the bytes, retries again and opens the file through a content URI. row() lays out the
 * RecyclerView and returns the texts of its first row, the only file here.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** A chat's file list (the chat's title-bar "Files"): download from the file store with progress, then open. */
@RunWith(RobolectricTestRunner.class)
public class FileTransmissionTest {

    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        // Alice signs in through the UI, and bob connects directly as the sender.
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out, so each call lays it
     * out again before reading row 0 and picks up any change since the last call.
     */
    private static List<String> row(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        return Screens.texts(list.getChildAt(0));
    }

    @Test
    public void aFileWhoseDownloadFailedIsDownloadedFromTheListThenOpened() throws Exception {
        MainActivity main = Screens.logInToMain();
        XMPPTCPConnection bob = Screens.connect(backend, "bob", "secret-b");
        // The properties mark the stanza as a control message of type file, with unique id "f-1",
        // which the wait below looks up.
        Message file = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(file, "message.prop.id", "f-1");
        MessageManager.addProperty(file, "message.prop.type", "message.prop.type.ctrl");
        MessageManager.addProperty(file, "message.prop.ctrl.msgtype", "file");
        MessageManager.addProperty(file, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        // The body gives the store key "3,memo", the shown name and a size of 22, which matches
        // the 22 bytes put into the store later.
        file.setBody("{\"key\":\"3,memo\",\"filename\":\"memo.txt\",\"size\":22}");
        bob.sendStanza(file); // the store has no such file yet: the download on arrival fails
        Screens.waitFor("saved", () -> MessageManager.getInstance().getOneMessageByUniqueId("f-1") != null);
        // Bob disconnects once the message is saved, so nothing else arrives in the chat.
        bob.disconnect();

        ListView sessions = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        Screens.waitFor("session", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        // A null view is passed, which works only if the session list's click handling uses the
        // position alone.
        sessions.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.tv_right).performClick();
        FileTransmissionActivity files = Robolectric.buildActivity(FileTransmissionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = files.findViewById(R.id.file_list);
        // Before any download, the row shows 0 of 22 bytes and 0% progress.
        assertEquals(List.of("memo.txt", "0 B / 22 B", "0%"), row(list));

        list.getChildAt(0).performClick();
        Screens.waitFor("failure toast", () -> "The download failed.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed retry leaves the row as it was, so the same click can retry again.
        assertEquals(List.of("memo.txt", "0 B / 22 B", "0%"), row(list));

        backend.getFileStore().put("3,memo", "minutes of the meeting".getBytes());
        list.getChildAt(0).performClick();
        // After a successful download, the progress cell shows "Open", and the next click opens
        // the file instead of downloading it.
        Screens.waitFor("downloaded", () -> row(list).contains("Open"));
        assertEquals(List.of("memo.txt", "22 B / 22 B", "Open"), row(list));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed to the viewer as a content URI and read back through the content
        // resolver to confirm it holds the downloaded bytes.
        assertEquals("content", open.getData().getScheme());
        assertEquals("minutes of the meeting", new String(files.getContentResolver().openInputStream(open.getData()).readAllBytes()));
        assertEquals(View.GONE, files.findViewById(R.id.tv_no_files).getVisibility());
    }
}
