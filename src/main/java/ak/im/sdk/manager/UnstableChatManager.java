package ak.im.sdk.manager;

/**
 * The temporary (burn) chats: which one is open now.
 */
public class UnstableChatManager {
    private static final UnstableChatManager instance = new UnstableChatManager();

    /** The session id of the temporary chat now open, or null. */
    private volatile String mActiveUnstableChatID;

    public static UnstableChatManager getIntance() {
        return instance;
    }

    public String getmActiveUnstableChatID() {
        return mActiveUnstableChatID;
    }
}
