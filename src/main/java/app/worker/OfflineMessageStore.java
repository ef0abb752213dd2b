package app.worker;

import ak.im.sdk.manager.ConnectionManager;
import app.im.listener.ConnectionListener;
import app.im.utils.Logger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that could not go out (the connection failed while sending): kept and sent
 * again, in order, on the connection of the next login.
 */
public class OfflineMessageStore {
    private static final OfflineMessageStore instance = new OfflineMessageStore();
    private final List<Message> queue = new ArrayList<>();

    public static OfflineMessageStore getInstance() {
        return instance;
    }

    /** Each login builds a new connection: the kept stanzas go out on the next one logged in. */
    private OfflineMessageStore() {
        ConnectionManager.getInstance().addConnectionListener(new ConnectionListener() {
            @Override
            public void newConnection(XMPPConnection connection) {
                flush(connection);
            }
        });
    }

    /** Keeps the stanza to send once the app is logged in again (null is ignored). */
    public synchronized void addOFFLineMessage(Message message) {
        if (message != null) {
            queue.add(message);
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
