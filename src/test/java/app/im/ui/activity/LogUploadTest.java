/*
 * Checks that the app's logs are uploaded when the launcher's server check is tapped or when the
 * result dialog for a LoginResult event is confirmed. Every tested path finishes the current
 * screen and starts the launcher again, even when the upload fails. Uploads are seen through two
 * places on the backend. Before login they land in the settings' log map; after login they go to
 * the file store, whose key shape follows the cloud store picked with useCloudFs. assertRestarted
 * is the shared closing check.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ak.smack.LoginResult;
import app.im.IdRes;
import app.im.Screens;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import com.asim.protobuf.Akeychat;
import stubs.server.BackendStandIn;

/** Sending the app's logs to the server (SendLogWorker) from the launcher and the main screen, then starting again. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * Set by startBackend before each test and passed to Screens.stopBackend after it.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /**
     * Polls isFinishing first because the restart follows the asynchronous upload; only then is
     * the next started intent read, and it must name AKeyLauncherActivity. getNextStartedActivity
     * removes the intent it returns.
     */
    private static void assertRestarted(android.app.Activity from) throws Exception {
        Screens.waitFor("restart", from::isFinishing);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AKeyLauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherServerCheckAndRestartDialogSendTheLogsAndStartAgain() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        launcher.findViewById(IdRes.tv_server_check).performClick();
        // Before login the zip is recorded in the settings' logs map under exactly this key.
        Screens.waitFor("logs sent", () -> backend.getSettings().logs().containsKey("log/anonymous/reason-8-1.zip"));
        assertRestarted(launcher);

        // The same backend still holds the first upload, which is why the later wait expects a map
        // size of 2.
        AKeyLauncherActivity again = (AKeyLauncherActivity) Screens.startLauncher();
        // Posting a LoginResult on the event bus makes the launcher show akeyDialog; its positive
        // button starts the second upload.
        EventBusHelper.sendEvent(new LoginResult(910, "Not enough room for the app's data."));
        Screens.waitFor("result dialog", () -> again.akeyDialog != null && again.akeyDialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        Screens.waitFor("logs sent again", () -> backend.getSettings().logs().size() == 2);
        assertRestarted(again);
    }

    @Test
    public void aFailedLogUploadFromTheLauncherStillStartsAgain() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        backend.stop(); // the server is gone: UploadLogRestartCallback hears the failure
        launcher.findViewById(IdRes.tv_server_check).performClick();
        // The screen still finishes and restarts after the failed upload, and the empty map below
        // confirms nothing arrived.
        assertRestarted(launcher);
        assertTrue(backend.getSettings().logs().isEmpty());
    }

    @Test
    public void loggedInTheRecentNormalLogsGoZippedToTheFileStore() throws Exception {
        MainActivity main = MainActivityTest.logInToMain();
        File dir = new File(FileUtils.getGlobalLogPath());
        // Two planted files that must stay out of the zip: a normal log dated 2001 and a file not
        // named as a normal log.
        Files.write(new File(dir, "normal-2001-01-01-00-00-00.log").toPath(), "too old".getBytes());
        Files.write(new File(dir, "crash-report.log").toPath(), "not a normal log".getBytes());
        // Writes a line into the current normal log so its content can be found in the zip.
        Logger.i("LogUploadTest", "marker line");

        EventBusHelper.sendEvent(new LoginResult(910, "Not enough room for the app's data."));
        Screens.waitFor("result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // Logged in, the zip goes to the file store rather than the settings' logs map, as the
        // check further down confirms.
        Screens.waitFor("zip stored", () -> !backend.getFileStore().keys().isEmpty());

        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                backend.getFileStore().get(backend.getFileStore().keys().iterator().next())))) {
            // Reads each entry into a map from name to UTF-8 text; readAllBytes stops at the end
            // of the current entry.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Exactly one entry is allowed, and the planted names would fail the checks below:
        // "normal-2001-01-01-00-00-00.log" by its year and "crash-report.log" by its prefix.
        assertEquals(1, entries.size());
        String name = entries.keySet().iterator().next();
        assertTrue(name, name.startsWith("normal-20") && !name.startsWith("normal-2001"));
        // Logger lines take the form level letter, tag and message, as in "I/LogUploadTest: marker
        // line".
        assertTrue(entries.get(name).contains("I/LogUploadTest: marker line"));
        assertTrue(backend.getSettings().logs().isEmpty());
        assertRestarted(main);
    }

    /** Logged in on a server whose file store is cloudFs, the result dialog sends the logs: the zip's key in the store. */
    private String sendLogsTo(String cloudFs) throws Exception {
        // Chosen before login so the logged-in session uses this store.
        backend.useCloudFs(cloudFs);
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("alice").setNickname("Alice A.").build());
        MainActivity main = Screens.logInToMain(); // the Qiniu key takes my nickname, which the login's sync loads
        Logger.i("LogUploadTest", "marker line");
        EventBusHelper.sendEvent(new LoginResult(910, "Not enough room for the app's data."));
        Screens.waitFor("result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        Screens.waitFor("zip stored", () -> !backend.getFileStore().keys().isEmpty());
        assertRestarted(main);
        EventBusHelper.unregister(main); // closed, it must not hear the next test's events
        // Returns the first key the store lists; the two callers check its shape.
        return backend.getFileStore().keys().iterator().next();
    }

    @Test
    public void onAliyunTheZipIsPutUnderItsOwnName() throws Exception {
        String key = sendLogsTo("aliyun");
        // On Aliyun the key starts with the account name and an underscore.
        assertTrue(key, key.startsWith("alice_") && key.endsWith(".zip"));
    }

    @Test
    public void onQiniuTheZipIsPostedWithATokenUnderAHashedKey() throws Exception {
        String key = sendLogsTo("qiniu");
        // On Qiniu the key starts with "Android_log_" and the nickname "Alice A." set in the
        // profile above, which also shows the login's sync loaded that profile.
        assertTrue(key, key.startsWith("Android_log_Alice A._") && key.endsWith(".zip"));
    }
}
