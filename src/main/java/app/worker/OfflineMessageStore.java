package app.worker;

import ak.im.sdk.manager.ConnectionManager;
import app.im.utils.Logger;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that could not go out (the connection failed while sending): kept in order and sent
 * again as soon as the connection is authenticated again.
 */
public class OfflineMessageStore {
    private static final OfflineMessageStore instance = new OfflineMessageStore();
    private final List<Message> queue = new ArrayList<>();
    private XMPPConnection watched;

    public static OfflineMessageStore getInstance() {
        return instance;
    }

    private final AbstractConnectionListener resender = new AbstractConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            flush(connection);
        }
    };

    /** Keeps the stanza to send once the connection is back (null is ignored). */
    public synchronized void addOFFLineMessage(Message message) {
        if (message == null) {
            return;
        }
        queue.add(message);
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection != null && connection != watched) {
            if (watched != null) {
                watched.removeConnectionListener(resender);
            }
            connection.addConnectionListener(resender);
            watched = connection;
        }
    }

    /** Sends the kept stanzas in order; those that fail stay for the next time. */
    synchronized void flush(XMPPConnection connection) {
        while (!queue.isEmpty()) {
            try {
                connection.sendStanza(queue.get(0));
                queue.remove(0);
            } catch (Exception e) {
                Logger.w("OfflineMessageStore", "resend failed: " + e);
                return;
            }
        }
    }
}
