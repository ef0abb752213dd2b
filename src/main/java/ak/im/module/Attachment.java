package ak.im.module;

import org.json.JSONObject;

/**
 * A file stored on the file store, as its upload reply names it.
 */
public class Attachment {
    private String key;
    /** Where the file lies on this device (null until it is downloaded). */
    private String srcUri;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSrcUri() {
        return srcUri;
    }

    public void setSrcUri(String srcUri) {
        this.srcUri = srcUri;
    }

    /** The attachment named by an upload reply ({"key": ...}); null when the reply names none. */
    public static Attachment loads(JSONObject json) {
        if (json == null || json.optString("key", "").isEmpty()) {
            return null;
        }
        Attachment a = new Attachment();
        a.key = json.optString("key");
        return a;
    }
}
