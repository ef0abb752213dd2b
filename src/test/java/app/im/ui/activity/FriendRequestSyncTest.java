/*
 * Checks that a friend request kept on this device is relabelled as accepted when the two accounts
 * become friends on the server and the app logs in again. Before each test a backend with the
 * accounts alice and bob starts, and after it bob's direct XMPP connection is closed and the
 * backend is stopped. The test sends bob's subscribe presence to alice and waits for the one
 * stored request. It then befriends them on the server, ends alice's session and runs the
 * connectivity job, which leads to the next login and its sync.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SessionHelper;
import ak.im.service.ConnectivityJobService;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The login sync marks a friend request answered on another device (we are friends by now) as accepted. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestSyncTest {

    private BackendStandIn backend;
    private XMPPTCPConnection bob;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
    }

    @After
    public void stopBackend() {
        // bob stays null if the test stops before connecting, so the check keeps the backend
        // shutdown from being skipped by an exception.
        if (bob != null) bob.disconnect();
        Screens.stopBackend(backend);
    }

    @Test
    public void aRequestAnsweredElsewhereShowsAcceptedAfterTheNextLogin() throws Exception {
        Screens.logIn("acme", "alice", "secret");
        bob = Screens.connect(backend, "bob", "secret-b");
        Presence ask = new Presence(Presence.Type.subscribe);
        ask.setTo(JidCreate.bareFrom("alice@acme.test"));
        bob.sendStanza(ask);
        // The notification session's peer is the key the request message is stored under, so the
        // same key is used to query it before and after the login.
        String with = SessionHelper.NotificationSessionStore.getInstance().getNotificationWith();
        Screens.waitFor("request kept", () -> MessageManager.getInstance().queryMessagesWith(with, 0, 10).size() == 1);

        backend.getXmpp().befriend("alice", "bob");
        backend.getXmpp().closeSession("alice@acme.test/android");
        // Waiting until the client no longer sees an effective connection ensures the job below
        // finds alice logged out and reconnects her.
        Screens.waitFor("connection lost", () -> !ConnectionManager.ConnectionStatus.getInstance().isEffective());
        // A JobService returns true from onStartJob when its work goes on elsewhere, so the result
        // of the sync is polled rather than asserted at once.
        assertTrue(Robolectric.setupService(ConnectivityJobService.class).onStartJob(null));
        Screens.waitFor("marked accepted", () -> MessageManager.getInstance().queryMessagesWith(with, 0, 10).get(0)
                .getNotificationBean().getNotificationType().endsWith("friend_request_accepted"));
    }
}
