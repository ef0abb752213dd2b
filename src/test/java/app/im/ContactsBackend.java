package app.im;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;

import ak.im.sdk.manager.ConnectionManager;
import stubs.server.ContactsStandIn;
import stubs.server.XmppStandIn;

/** The backend stand-in with the contacts area's handlers, and the app's connection to it as one user. */
public final class ContactsBackend {
    public static final String DOMAIN = "im.test";

    public final XmppStandIn server = new XmppStandIn(DOMAIN);
    public final ContactsStandIn contacts = new ContactsStandIn(server);

    /** Starts the server with these accounts (password "pw") and logs the app in as the first. */
    public ContactsBackend(String... users) throws Exception {
        for (String u : users) server.addAccount(u, "pw");
        server.start(0);
        XMPPTCPConnection conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(users[0], "pw").setXmppDomain(DOMAIN)
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(server.getPort())
                .setSecurityMode(SecurityMode.disabled).setSendPresence(false).build());
        conn.connect().login();
        ConnectionManager.ConnectionStatus.getInstance().setConnection(conn);
        // as the login screen does: the account signed in is remembered
        ak.im.sdk.manager.AppConfigManager.getInstance().getmLoginCfg().setUsername(users[0]);
    }

    public void stop() {
        ConnectionManager.ConnectionStatus.getInstance().disconnect();
        server.stop();
    }
}
