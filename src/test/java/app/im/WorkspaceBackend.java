package app.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import ak.im.sdk.manager.ConnectionManager;
import stubs.server.WorkspaceStandIn;
import stubs.server.XmppStandIn;

/** The backend stand-in with the workspace's handlers, and the app's connection to it as one user. */
public final class WorkspaceBackend {
    public static final String DOMAIN = "im.test";

    public final XmppStandIn server = new XmppStandIn(DOMAIN);
    public final WorkspaceStandIn workspace = new WorkspaceStandIn(server);

    /** Starts the server with these accounts (password "pw") and logs the app in as the first. */
    public WorkspaceBackend(String... users) throws Exception {
        for (String u : users) server.addAccount(u, "pw");
        server.start(0);
        XMPPTCPConnection conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(users[0], "pw").setXmppDomain(DOMAIN)
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(server.getPort())
                .setSecurityMode(SecurityMode.disabled).setSendPresence(false).build());
        conn.connect().login();
        ConnectionManager.ConnectionStatus.getInstance().setConnection(conn);
    }

    public void stop() {
        ConnectionManager.ConnectionStatus.getInstance().disconnect();
        server.stop();
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
