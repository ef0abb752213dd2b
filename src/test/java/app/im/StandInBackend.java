package app.im;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;

import ak.im.sdk.manager.ConnectionManager;
import stubs.server.XmppStandIn;

/**
 * The XMPP stand-in and the app's connection to it as one user; a subclass adds its area's handlers
 * to the server before it starts.
 */
public class StandInBackend {
    public static final String DOMAIN = "im.test";

    public final XmppStandIn server = new XmppStandIn(DOMAIN);

    /** Starts the server with these accounts (password "pw") and logs the app in as the first. */
    protected void start(String... users) throws Exception {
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
}
