/*
 * Robolectric tests log alice in through the Screens helpers against a BackendStandIn, then check
 * what the server and the app hold once the connection is authenticated. They cover uploading the
 * identity key, syncing contacts, registering the push token, storing an incoming message, logging
 * in again through the connectivity job, uploading the sign-up avatar, and stopping the remaining
 * work when the server already has another identity key. Each test starts its own backend with
 * alice and bob as friends and clears the chat session cache, and each test stops the backend
 * afterwards.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import ak.application.AKApplication;
import ak.db.ChatSessionCache;
import ak.event.AutoLoginEvent;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.service.ConnectivityJobService;
import ak.push.PushManager;
import app.im.Screens;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import stubs.server.BackendStandIn;

/** The work done once a login from the launcher is authenticated (AKConnectedListener). */
@RunWith(RobolectricTestRunner.class)
public class PostConnectTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Arguments come in name/password pairs, so this creates two accounts: alice and bob.
        backend = Screens.startBackend("alice", "secret", "bob", "pw");
        // Making bob alice's friend is what lets friends() expect exactly "bob" after the contact
        // sync.
        backend.getXmpp().befriend("alice", "bob");
        // Clears the session cache before each login so that contacts or messages from an earlier
        // test do not show up in this one.
        ChatSessionCache.destroy();
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /**
     * Joins the names of all non-stranger contacts with commas, so one friend gives "bob" and two
     * give "bob,carol". An aggregate query always returns one row, so with no friends the column
     * is SQL NULL and the result is null. The try-with-resources closes the cursor.
     */
    private static String friends() {
        try (Cursor c = ChatSessionCache.getDataBaseHelper().getReadableDatabase()
                .rawQuery("SELECT group_concat(name) FROM contacts WHERE stranger=0", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void loginOpensTheDataSyncsAndTakesInMessages() throws Exception {
        Screens.logIn("Acme", "alice", "secret");
        assertTrue(AKApplication.isAppHadLogin());
        assertNotNull(backend.getLogin().identityKey("alice"));
        assertEquals("bob", friends());
        // The token the server stored for alice must equal the one the push manager holds locally.
        assertEquals(PushManager.Companion.getInstance().getPushToken(), backend.getLogin().pushToken("alice"));

        // The properties mark this as a chat message with unique id m-1, which is the key the next
        // lines look it up by.
        backend.getXmpp().sendFromServer("alice@acme.test", "hello",
                Map.of("message.prop.type", "message.prop.type.chat", "message.prop.id", "m-1"));
        // The message arrives asynchronously, so the test polls until it is stored before reading
        // its content.
        Screens.waitFor("message kept", () -> MessageManager.getInstance().getOneMessageByUniqueId("m-1") != null);
        assertEquals("hello", MessageManager.getInstance().getOneMessageByUniqueId("m-1").getContent());
    }

    @Test
    public void theConnectivityJobLogsInAgainOnceTheConnectionWasLost() throws Exception {
        Screens.logIn("Acme", "alice", "secret");
        // Ending alice's session on the server side makes the client lose its connection without
        // any change on the device.
        backend.getXmpp().closeSession("alice@acme.test/android");
        Screens.waitFor("connection lost", () -> !ConnectionManager.ConnectionStatus.getInstance().isEffective());
        // the job the system runs when the network is up (SystemSettingActivity schedules it)
        assertTrue(Robolectric.setupService(ConnectivityJobService.class).onStartJob(null));
        Screens.waitFor("logged in again", () -> ConnectionManager.ConnectionStatus.getInstance().isEffective());
        // Exactly one session for alice proves the reconnect replaced the lost session rather than
        // adding a second one.
        assertEquals(1, backend.getXmpp().sessionJidsOf("alice").size());
    }

    @Test
    public void firstLoginAfterSignUpUploadsTheAvatar() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        File origin = new File(FileUtils.getAvatarTempImageNameBeforeSignUp());
        File thumb = new File(FileUtils.getAvatarTempImageNameForThumbBeforeSignUp());
        // The original gets 3 bytes and the thumbnail 2, so the stored sizes later show which URL
        // points to which file.
        Files.write(origin.toPath(), new byte[]{1, 2, 3});
        Files.write(thumb.toPath(), new byte[]{4, 5});
        AppConfigManager.getInstance().setLoginAccount("alice", "secret");

        // Only the login account is set; this event starts the login that follows a sign-up.
        EventBusHelper.sendEvent(new AutoLoginEvent("auto_login_after_sign_up"));
        Screens.waitFor("login", launcher::isFinishing);
        Screens.waitFor("avatar set", () -> backend.getSettings().publicField("alice", 1) != null);
        // Public field 1 holds newline-separated URLs; the 2-byte check puts the thumbnail first
        // and the 3-byte check puts the original second.
        String[] urls = backend.getSettings().publicField("alice", 1).split("\n");
        String prefix = backend.getFileStore().getDownloadPrefix();
        // Removing the store's download prefix from the URL leaves the key that the file store is
        // indexed by.
        assertEquals(2, backend.getFileStore().get(urls[0].substring(prefix.length())).length);
        assertEquals(3, backend.getFileStore().get(urls[1].substring(prefix.length())).length);
        // Both temporary images must be deleted once they are uploaded.
        assertFalse(origin.exists() || thumb.exists());
    }

    @Test
    public void anotherDevicesKeyStopsThePostConnectWork() throws Exception {
        // The server holds an identity key this device never made, so the connection still comes
        // up but login is not recorded and no push token is sent.
        backend.getLogin().setIdentityKey("alice", new byte[]{9, 9, 9});
        Screens.logIn("Acme", "alice", "secret");
        assertTrue(ConnectionManager.ConnectionStatus.getInstance().isEffective());
        assertFalse(AKApplication.isAppHadLogin());
        assertNull(backend.getLogin().pushToken("alice"));
    }
}
