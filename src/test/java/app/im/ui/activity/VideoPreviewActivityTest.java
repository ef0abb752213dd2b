/*
 * Checks VideoPreviewActivity: playback progress and the end view, saving to the app's folder, the
 * countdown for a burn-after-read video, a file that is not on the device, reporting, and the
 * events that close the screen. video() writes a file to the cache dir and registers its duration
 * with ShadowMediaPlayer. open() puts the message in MessageManager's temporary store and starts
 * the screen with only the message id. Time is simulated, so each idleFor on the main looper moves
 * both playback and the countdown forward. Only the report test logs in to a BackendStandIn, and
 * it resets the connection afterwards.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import ak.im.module.Attachment;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.utils.FileUtils;
import stubs.server.BackendStandIn;
import stubs.server.MessageReports;

/** The video preview: playing, saving, the burn countdown and reporting. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /** A video message whose file (playable for ms milliseconds) is on this device. */
    private static ChatMessage video(String id, String dir, String destroy, int ms) throws Exception {
        // The file is named after the message id, which is why the saved copy turns up as v1.mp4.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".mp4");
        // A few bytes so the file exists; the player's duration comes from the MediaInfo
        // registered on the next line, not from these bytes.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Keys the duration of ms milliseconds, with no preparation delay, on the same path the
        // screen will hand to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ChatMessage message = new ChatMessage();
        message.setUniqueId(id);
        message.setType("video");
        message.setFrom("bob@acme.test");
        // dir and destroy pick the case under test; recv_message together with burn_after_read
        // starts the countdown.
        message.setDir(dir);
        message.setDestroy(destroy);
        Attachment attachment = new Attachment();
        attachment.setSrcUri(file.getPath());
        message.setAttachment(attachment);
        return message;
    }

    /** Opens the preview as the chat's video click does. */
    private static VideoPreviewActivity open(ChatMessage message) {
        // The screen looks the message up by its id, so it must be in the temporary store before
        // the activity is built.
        MessageManager.addOneMsgIntoTmp(message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("message.im.key", message.getUniqueId()).putExtra("start_mode_key", true);
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    private static String text(VideoPreviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsToTheEndThenSavesIntoTheUsersFolder() throws Exception {
        VideoPreviewActivity screen = open(video("v1", "send_message", "never_burn", 2500));
        // 1250 ms is half of the 2500 ms video; the progress check allows a little slack below
        // that for timer steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals(View.GONE, screen.findViewById(R.id.video_end_view).getVisibility());
        assertTrue(((ProgressBar) screen.findViewById(R.id.video_progress)).getProgress() >= 1200);
        // A further 1500 ms brings the total to 2750 ms, past the 2500 ms length, so playback
        // ends, the end view appears and the time label reads "2.5 s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2.5 s", text(screen, R.id.tv_video_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_end_view).getVisibility());

        screen.findViewById(R.id.btn_video_save).performClick();
        // Saving copies the video into the app's folder under the message id plus ".mp4".
        File saved = new File(FileUtils.getAkeychatFolder(), "v1.mp4");
        assertTrue(saved.isFile());
        assertEquals("Video saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedBurnVideoIsDestroyedWhenItsCountdownEnds() throws Exception {
        ChatMessage message = video("v2", "recv_message", "burn_after_read", 1500);
        VideoPreviewActivity screen = open(message);
        // For a 1500 ms received burn video the countdown first reads 2, then drops by one for
        // each simulated second.
        assertEquals("2", text(screen, R.id.tv_countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1", text(screen, R.id.tv_countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After two seconds it reads "Destroyed"; by then the screen is finishing, the file is
        // deleted and the id is recorded as destroyed.
        assertEquals("Destroyed", text(screen, R.id.tv_countdown));
        assertTrue(screen.isFinishing());
        assertFalse(new File(message.getAttachment().getSrcUri()).exists());
        assertTrue(MessageManager.isInDestroy("v2"));
        // a received burnt video never shows its end view
        assertEquals(View.GONE, screen.findViewById(R.id.video_end_view).getVisibility());
    }

    @Test
    public void aVideoNotOnThisDeviceIsNeitherPlayedNorSaved() throws Exception {
        ChatMessage message = video("v3", "recv_message", "never_burn", 1000);
        // Deleting the file before opening the screen makes it treat the video as not downloaded.
        new File(message.getAttachment().getSrcUri()).delete();
        VideoPreviewActivity screen = open(message);
        assertEquals("The video is not downloaded yet", ShadowToast.getTextOfLatestToast());
        // Clearing the first toast means the next assert proves that the save click showed its own
        // toast.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_video_save).performClick();
        assertEquals("The video is not downloaded yet", ShadowToast.getTextOfLatestToast());
        // An empty folder shows that the refused save wrote nothing.
        assertEquals(0, new File(FileUtils.getAkeychatFolder()).list().length);
    }

    @Test
    public void reportSendsTheMessageToTheServerOnce() throws Exception {
        Screens.freeMainThreadPoster();
        BackendStandIn backend = new BackendStandIn("acme.test").start()
                .addEnterprise("e-1", "Acme").addAccount("alice", "secret").pointAppHere();
        try {
            // Clears the saved server and enterprise so that Screens.logIn sets them up against
            // the backend just started.
            AppConfigManager.getInstance().setAndSaveServerInfo(null);
            EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
            // The login is needed so the report reaches the server as alice; the launcher itself
            // is not used afterwards.
            AKeyLauncherActivity launcher = Screens.logIn("acme", "alice", "secret");

            VideoPreviewActivity screen = open(video("v4", "recv_message", "never_burn", 1000));
            // The same message is reported twice: the first is accepted and the second refused,
            // and the server must keep exactly one report.
            for (String expected : new String[]{"Message reported", "Could not report the message"}) {
                screen.findViewById(R.id.btn_video_report).performClick();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // The toast comes only after a server round trip, so it is polled for.
                Screens.waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
            }
            MessageReports.Report report = backend.getMessageReports().list().get(0);
            assertEquals(1, backend.getMessageReports().list().size());
            assertEquals("v4", report.request.getMessageId());
            assertEquals("bob@acme.test", report.request.getReportedUser());
            assertTrue(report.reporter.startsWith("alice@"));
        } finally {
            // Runs in finally, so a failing assert still resets the connection and stops the
            // backend before the next test.
            ConnectionManager.getInstance().resetConnection();
            backend.stop();
        }
    }

    @Test
    public void closesWhenItsMessageIsDestroyedTheScreenGoesOffOrTheBurnChatEnds() throws Exception {
        VideoPreviewActivity screen = open(video("v7", "recv_message", "never_burn", 2500));
        // A destroy broadcast for a different message (v8) must leave this screen open.
        screen.sendBroadcast(new Intent(app.im.AppConstants.ACTION_DESTROY_MESSAGE).putExtra("message.prop.type.chat", video("v8", "recv_message", "never_burn", 100)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // A destroy broadcast carrying the screen's own message closes it and also sets
        // isOnPaused.
        screen.sendBroadcast(new Intent(app.im.AppConstants.ACTION_DESTROY_MESSAGE).putExtra("message.prop.type.chat", screen.chatMessage));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing() && screen.isOnPaused);

        VideoPreviewActivity other = open(video("v9", "recv_message", "never_burn", 2500));
        // A screen-off broadcast alone closes the preview.
        other.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());

        // the peer ends the burn chat the video came in
        VideoPreviewActivity burnt = open(video("v10", "recv_message", "never_burn", 2500));
        ak.im.sdk.manager.UnstableChatManager burnChat = ak.im.sdk.manager.UnstableChatManager.getIntance();
        // Bob destroys a freshly opened burn chat and the chat is closed; the preview must finish
        // even though its own message is never_burn.
        burnChat.handleRemoteDestroy("bob@acme.test", burnChat.openChat());
        burnChat.closeChat();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(burnt.isFinishing());
    }
}
