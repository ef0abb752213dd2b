package ak.im.module;

/**
 * A conversation found by a message search (type 5), or the "more" row of a message section
 * (type 6): name is who the conversation is with, chat type "single", "group" or "channel",
 * msgCount how many of its messages match, uniqueId the matching message (when there is one).
 */
public class SessionItem extends SearchResultItem {
    private final String uniqueId;
    private final int mMsgCount;
    private String mChatType;
    private String mSecurity = "plain";

    public SessionItem(int type, String name, String uniqueId, int msgCount, String displayName) {
        super(type, name, msgCount, displayName);
        this.uniqueId = uniqueId;
        this.mMsgCount = msgCount;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getmMsgCount() {
        return mMsgCount;
    }

    public String getmChatType() {
        return mChatType;
    }

    public void setmChatType(String chatType) {
        this.mChatType = chatType;
    }

    /** How the conversation runs: "plain" or "encryption". */
    public String getmSecurity() {
        return mSecurity;
    }

    public void setmSecurity(String security) {
        this.mSecurity = security;
    }
}
