package ak.im.module;

import java.util.List;

/**
 * A broadcast message: one text sent from this account to several contacts at once.
 */
public class BroadcastItem {

    private final String uniqueId;
    private final String content;
    private final List<String> receivers;
    private final long timestamp;

    public BroadcastItem(String uniqueId, String content, List<String> receivers, long timestamp) {
        this.uniqueId = uniqueId;
        this.content = content;
        this.receivers = receivers;
        this.timestamp = timestamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getContent() {
        return content;
    }

    /** The JIDs it was sent to. */
    public List<String> getReceivers() {
        return receivers;
    }

    /** When it was sent, in milliseconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }
}
