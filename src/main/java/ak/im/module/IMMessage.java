package ak.im.module;

/**
 * What every message has: its unique id, which is also its XMPP stanza id.
 */
public class IMMessage {

    protected String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
