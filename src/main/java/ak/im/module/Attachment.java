package ak.im.module;

import org.json.JSONObject;

/**
 * The file a message carries (a picture, video, voice or any file): the keys it is stored under on
 * the file store, its local copies (source, original of a no-shot picture, thumbnail), its size
 * and picture size, and the message it quotes. Upload replies name it by their "key".
 */
public class Attachment {
    private String key;
    private String thumbKey;
    /** Where the file lies on this device (null until it is downloaded). */
    private String srcUri;
    private String originUri;
    private String thumbUri;
    private String fileName;
    /** The file's size in bytes, as text (as the message body carries it). */
    private String size;
    private int width;
    private int height;
    /** 1: a no-shot picture (the peer sees it blurred until it is opened). */
    private int antiShot;
    /** How a no-shot picture hides itself: "default" (it fades) or "gesture" (rubbed away). */
    private String noshotEffect;
    private String akcType;
    private String refUid;
    private String refSrc;
    private String refBody;
    private byte[] refMsgHead;
    private String refMsgType;
    /** A voice message's length in seconds. */
    private int audioLength;

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumbKey() {
        return thumbKey;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }

    public String getSrcUri() {
        return srcUri;
    }

    public void setSrcUri(String srcUri) {
        this.srcUri = srcUri;
    }

    public String getOriginUri() {
        return originUri;
    }

    public void setOriginUri(String originUri) {
        this.originUri = originUri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAntiShot() {
        return antiShot;
    }

    public void setNoshotEffect(String noshotEffect) {
        this.noshotEffect = noshotEffect;
    }

    public void setAntiShot(int antiShot) {
        this.antiShot = antiShot;
    }

    /** The MIME-like kind the receiver shows it as ("image/gif" for a GIF), or null. */
    public String getAkcType() {
        return akcType;
    }

    public void setAkcType(String akcType) {
        this.akcType = akcType;
    }

    public String getRefUid() {
        return refUid;
    }

    public String getRefSrc() {
        return refSrc;
    }

    public String getRefBody() {
        return refBody;
    }

    public byte[] getRefMsgHead() {
        return refMsgHead;
    }

    public String getRefMsgType() {
        return refMsgType;
    }

    /**
     * The attachment as JSON text, as it goes in a message body (withLocal false: keys, name, size,
     * picture size and kind) or is kept on this device (withLocal true: also the local paths).
     */
    public String dumps(boolean withLocal) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(true);
        json.put("key", key);
        json.put("thumbKey", thumbKey);
        json.put("filename", fileName);
        json.put("size", size);
        json.put("width", width);
        json.put("height", height);
        json.put("antishot", antiShot);
        json.put("noshotEffect", noshotEffect);
        json.put("akctype", akcType);
        json.put("audioLength", audioLength);
        if (withLocal) {
            json.put("srcUri", srcUri);
            json.put("originUri", originUri);
            json.put("thumbUri", thumbUri);
        }
        return json.toJSONString();
    }

    /** Reads what dumps wrote (the local paths only when withLocal). */
    public static Attachment loads(com.alibaba.fastjson.JSONObject json, boolean withLocal) {
        Attachment a = new Attachment();
        a.key = json.getString("key");
        a.thumbKey = json.getString("thumbKey");
        a.fileName = json.getString("filename");
        a.size = json.getString("size");
        a.width = json.getIntValue("width");
        a.height = json.getIntValue("height");
        a.antiShot = json.getIntValue("antishot");
        a.noshotEffect = json.getString("noshotEffect");
        a.akcType = json.getString("akctype");
        a.audioLength = json.getIntValue("audioLength");
        if (withLocal) {
            a.srcUri = json.getString("srcUri");
            a.originUri = json.getString("originUri");
            a.thumbUri = json.getString("thumbUri");
        }
        return a;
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
