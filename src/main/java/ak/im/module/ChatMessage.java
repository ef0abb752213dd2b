package ak.im.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message as the app keeps it: who it is with, its kind and content, when it was made,
 * its delivery and read state and its security mode.
 */
public class ChatMessage extends IMMessage implements Parcelable {

    private String with;
    private String from;
    private String to;
    /** "single", "group" or "unstable". */
    private String chatType;
    /** "text", "image", "file", "video", "audio", ... */
    private String type;
    private String content;
    /** Local time "yyyy-MM-dd HH:mm:ss". */
    private String time;
    /** Milliseconds since the epoch, as text. */
    private String timestamp;
    /** "read" or "unread". */
    private String readStatus;
    /** "send_message" or "recv_message". */
    private String dir;
    /** "plain" or "encryption". */
    private String security;
    private String destroy;
    private String akeyType;
    private String unStableChatOwner;
    private boolean imageFile;
    /** The file of an image, video, audio or file message; null for other kinds. */
    private Attachment attachment;

    public ChatMessage() {
    }

    protected ChatMessage(Parcel in) {
        uniqueId = in.readString();
        with = in.readString();
        from = in.readString();
        to = in.readString();
        chatType = in.readString();
        type = in.readString();
        content = in.readString();
        time = in.readString();
        timestamp = in.readString();
        status = in.readString();
        readStatus = in.readString();
        dir = in.readString();
        security = in.readString();
        destroy = in.readString();
        akeyType = in.readString();
        unStableChatOwner = in.readString();
        imageFile = in.readByte() != 0;
        String att = in.readString();
        attachment = att == null ? null : Attachment.loads(com.alibaba.fastjson.JSON.parseObject(att), true);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueId);
        out.writeString(with);
        out.writeString(from);
        out.writeString(to);
        out.writeString(chatType);
        out.writeString(type);
        out.writeString(content);
        out.writeString(time);
        out.writeString(timestamp);
        out.writeString(status);
        out.writeString(readStatus);
        out.writeString(dir);
        out.writeString(security);
        out.writeString(destroy);
        out.writeString(akeyType);
        out.writeString(unStableChatOwner);
        out.writeByte((byte) (imageFile ? 1 : 0));
        out.writeString(attachment == null ? null : attachment.dumps(true));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public String getWith() {
        return with;
    }

    public void setWith(String with) {
        this.with = with;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getDestroy() {
        return destroy;
    }

    public void setDestroy(String destroy) {
        this.destroy = destroy;
    }

    public String getAKeyType() {
        return akeyType;
    }

    public void setAKeyType(String akeyType) {
        this.akeyType = akeyType;
    }

    public String getUnStableChatOwner() {
        return unStableChatOwner;
    }

    public void setUnStableChatOwner(String unStableChatOwner) {
        this.unStableChatOwner = unStableChatOwner;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public boolean isImageFile() {
        return imageFile;
    }

    public void setImageFile(boolean imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public String toString() {
        return "ChatMessage{" + uniqueId + ", " + chatType + "/" + type + ", with " + with + ", " + status + "}";
    }

    private long mSeqNO;
    private ApprovalNotice approvalNoticeInfo;

    /**
     * The articles of an "articles" message, whose content is a JSON array of
     * {id, title, imageUrl, timestamp, canForward}; null for other kinds or unreadable content.
     */
    public java.util.ArrayList<ArticleMsgInfo> getArticlesInfo() {
        if (!"articles".equals(type) || content == null) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(content);
            java.util.ArrayList<ArticleMsgInfo> out = new java.util.ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject json = array.getJSONObject(i);
                ArticleMsgInfo info = new ArticleMsgInfo();
                info.id = json.getString("id");
                info.title = json.getString("title");
                info.imageUrl = json.getString("imageUrl");
                info.timestamp = json.getLongValue("timestamp");
                info.h = !Boolean.FALSE.equals(json.getBoolean("canForward"));
                out.add(info);
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The message's id in the history (its unique id). */
    public String getId() {
        return uniqueId;
    }

    /** The server's sequence number of the message; below 1 while unknown. */
    public long getmSeqNO() {
        return mSeqNO;
    }

    public void setmSeqNO(long seqNO) {
        this.mSeqNO = seqNO;
    }

    /** The approval notice the message carries, or null. */
    public ApprovalNotice getApprovalNoticeInfo() {
        return approvalNoticeInfo;
    }

    public void setApprovalNoticeInfo(ApprovalNotice approvalNoticeInfo) {
        this.approvalNoticeInfo = approvalNoticeInfo;
    }

    private String mAttention;
    private java.util.List<String> mBeAtJidsList;

    /** The special-attention mark of a group message, or null. */
    public String getmAttention() {
        return mAttention;
    }

    public void setmAttention(String attention) {
        this.mAttention = attention;
    }

    /** The members a group message mentions, or null. */
    public java.util.List<String> getmBeAtJidsList() {
        return mBeAtJidsList;
    }

    public void setmBeAtJidsList(java.util.List<String> jids) {
        this.mBeAtJidsList = jids;
    }

    private NotificationBean notificationBean;

    /** The friend or group notification the message carries (notification session), or null. */
    public NotificationBean getNotificationBean() {
        return notificationBean;
    }

    public void setNotificationBean(NotificationBean notificationBean) {
        this.notificationBean = notificationBean;
    }

    /** The red packet of a "redpacket" message (its content is the packet's JSON body), else null. */
    public ak.im.modules.redpacket.RedPacketMessageBody getRedPacketMessageBody() {
        return "redpacket".equals(type) ? ak.im.modules.redpacket.RedPacketMessageBody.parse(content) : null;
    }

    /** Further stanza properties this message goes out with (name to value); not saved. */
    private final java.util.Map<String, String> extraProperties = new java.util.LinkedHashMap<>();

    public void putExtraProperty(String name, String value) {
        extraProperties.put(name, value);
    }

    public java.util.Map<String, String> getExtraProperties() {
        return extraProperties;
    }
}
