package ak.im.sdk.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ak.db.ChatSessionCache;
import ak.event.DestroyChatEvent;
import ak.event.DismissDialogEvent;
import ak.im.module.ChatMessage;
import app.im.AppBroadcaster;
import app.im.AppConstants;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

/**
 * The temporary (burn) chats: which one is open now, its burn timer (set here or by the peer, the
 * later setting wins) and the check that deletes each message once it has been read for the
 * timer's seconds.
 */
public class UnstableChatManager {
    private static final String TAG = "UnstableChatManager";
    private static final UnstableChatManager instance = new UnstableChatManager();
    /** The form of a timer setting's time, as the chat screen compares them. */
    public static final String CONFIG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss SSS ZZZ";
    /** Seconds a read message stays when no timer was set (the "15 s" entry). */
    private static final int DEFAULT_SECONDS = 15;
    private static final int DEFAULT_SELECT = 4;

    /** The session id of the temporary chat now open, or null. */
    private volatile String mActiveUnstableChatID;
    private volatile String mCurrSetTime;
    private volatile String mSendSetTime;
    private volatile String mRecvSetTime;
    private volatile String mSendConfigTime;
    private volatile String mRecvConfigTime;
    private volatile int current_select = DEFAULT_SELECT;
    private volatile int timer_set = DEFAULT_SECONDS;
    private volatile boolean isOver = false;
    /** When each message was read (here, or by the peer for a sent one; uptime millis), by unique id. */
    private final Map<String, Long> readAt = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer checkPlayer;
    private final Runnable check = this::checkTime;

    public static UnstableChatManager getIntance() {
        return instance;
    }

    public String getmActiveUnstableChatID() {
        return mActiveUnstableChatID;
    }

    /** A temporary chat opens here: it keeps the session already going, or starts a new one. */
    public synchronized String openChat() {
        if (mActiveUnstableChatID == null) {
            mActiveUnstableChatID = UUID.randomUUID().toString();
        }
        return mActiveUnstableChatID;
    }

    /** The session ended (destroy sent): the next chat starts a new one. */
    public synchronized void closeChat() {
        mActiveUnstableChatID = null;
    }

    /** A message of a temporary chat arrived: the peer's session (when named) is the open one. */
    public synchronized void onMessageReceived(String sessionId, String from) {
        if (sessionId != null) {
            mActiveUnstableChatID = sessionId;
        }
    }

    /** The timer setting shown now (set here or by the peer; "0" off), or null when none was set. */
    public String getmCurrSetTime() {
        return mCurrSetTime;
    }

    /** The timer set here (seconds as text, "0" off), stamped with the time it was set. */
    public void setmSendSetTime(String time) {
        mSendSetTime = time;
        mCurrSetTime = time;
        mSendConfigTime = new SimpleDateFormat(CONFIG_TIME_FORMAT).format(new Date());
    }

    public String getmSendSetTime() {
        return mSendSetTime;
    }

    public String getmRecvSetTime() {
        return mRecvSetTime;
    }

    public String getmRecvConfigTime() {
        return mRecvConfigTime;
    }

    public String getmSendConfigTime() {
        return mSendConfigTime;
    }

    /**
     * The peer set the timer (setTime, at configTime): kept, and the open chat screen is told
     * (broadcast AppConstants.newsTableChatTimerSetAction).
     */
    public void handleRecvConfig(String setTime, String configTime) {
        if (setTime == null) {
            return;
        }
        mRecvSetTime = setTime;
        mRecvConfigTime = configTime;
        mCurrSetTime = setTime;
        Intent intent = new Intent(AppConstants.newsTableChatTimerSetAction);
        intent.setPackage(AppBroadcaster.get().getPackageName());
        AppBroadcaster.get().sendBroadcast(intent);
    }

    /**
     * The peer from ended the temporary chat sessionId: its messages go; when it was the chat open
     * here, the screen is told (DestroyChatEvent) and so is a video preview (ACTION_UNSTABLE_CALL_STATUS).
     */
    public void handleRemoteDestroy(String from, String sessionId) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db != null) {
            db.delete(ChatSessionCache.TABLE_MESSAGES, "with_jid=? AND chat_type=?", new String[]{from, "unstable"});
        }
        String active = mActiveUnstableChatID;
        if (active != null && active.equals(sessionId)) {
            closeChat();
            EventBusHelper.sendEvent(new DestroyChatEvent(from));
            // and a video preview of it closes (VideoPreviewReceiver)
            Intent ended = new Intent(AppConstants.ACTION_UNSTABLE_CALL_STATUS).setPackage(AppBroadcaster.get().getPackageName());
            AppBroadcaster.get().sendBroadcast(ended.putExtra(ak.im.receiver.UnStableChatStatusReceiver.KEY_CALL_INFO,
                    new ak.im.module.UnStableCallInfo("callstate_destroy")));
        }
    }

    public int getCurrent_select() {
        return current_select;
    }

    public void setCurrent_select(int select) {
        current_select = select;
    }

    /** Seconds a read message stays before it is deleted. */
    public void setTimer_set(int seconds) {
        timer_set = seconds;
    }

    /** True stops the burn check (timer off or chat over); false lets startmCheckTime run it. */
    public void setIsOver(boolean over) {
        isOver = over;
        if (over) {
            handler.removeCallbacks(check);
        }
    }

    /**
     * Starts (again) the burn check: every second, each message read at least the timer's seconds
     * ago is deleted, unless a voice message plays on player; the screens are told of each.
     */
    public void startmCheckTime(MediaPlayer player) {
        checkPlayer = player;
        handler.removeCallbacks(check);
        if (!isOver) {
            handler.postDelayed(check, 1000);
        }
    }

    private void checkTime() {
        if (isOver) {
            return;
        }
        boolean playing;
        try {
            playing = checkPlayer != null && checkPlayer.isPlaying();
        } catch (IllegalStateException e) {
            playing = false;
        }
        long now = android.os.SystemClock.uptimeMillis();
        if (!playing) {
            for (Map.Entry<String, Long> read : readAt.entrySet()) {
                if (now - read.getValue() >= timer_set * 1000L) {
                    ChatMessage message = MessageManager.getInstance().getOneMessageByUniqueId(read.getKey());
                    readAt.remove(read.getKey());
                    if (message != null && "unstable".equals(message.getChatType())) {
                        MessageManager.getInstance().delMessageByUniqueId(message.getUniqueId());
                        Logger.i(TAG, "burnt " + message.getUniqueId());
                        EventBusHelper.sendEvent(new DismissDialogEvent(message));
                    }
                }
            }
        }
        handler.postDelayed(check, 1000);
    }

    /** Deletes every temporary chat message; the burn timer goes back to its default. */
    public void deleteAllUnstableMessage() {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db != null) {
            db.delete(ChatSessionCache.TABLE_MESSAGES, "chat_type=?", new String[]{"unstable"});
        }
        readAt.clear();
        mCurrSetTime = null;
        mSendSetTime = null;
        mRecvSetTime = null;
        mSendConfigTime = null;
        mRecvConfigTime = null;
        current_select = DEFAULT_SELECT;
        timer_set = DEFAULT_SECONDS;
    }

    /** How many temporary chat messages have readStatus ("read", "unread"). */
    public int getUnStableMsgCountByWithAndReadStatus(String readStatus) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null) {
            return 0;
        }
        Integer count = db.queryForObject((cursor, index) -> cursor.getInt(0), "SELECT COUNT(*) FROM "
                + ChatSessionCache.TABLE_MESSAGES + " WHERE chat_type=? AND read_status=?", new String[]{"unstable", readStatus});
        return count == null ? 0 : count;
    }

    /** How many received temporary chat messages are unread. */
    public int getUnreadCount() {
        return getUnStableMsgCountByWithAndReadStatus("unread");
    }

    /** The read status of the saved message, or null when there is none. */
    public String getReadStatusByUniqueID(String uniqueId) {
        ChatMessage message = MessageManager.getInstance().getOneMessageByUniqueId(uniqueId);
        return message == null ? null : message.getReadStatus();
    }

    /** Saves the message's read status; once "read", its burn time starts. */
    public void updateReadStatusByUniqueID(String uniqueId, String readStatus) {
        MessageManager.getInstance().updateReadStatusByUniqueId(uniqueId, readStatus);
        if ("read".equals(readStatus)) {
            readAt.putIfAbsent(uniqueId, android.os.SystemClock.uptimeMillis());
        }
    }

    /** The peer read these messages sent from here: their burn time starts. */
    public void markReadByPeer(List<String> ids) {
        long now = android.os.SystemClock.uptimeMillis();
        for (String id : ids) {
            readAt.putIfAbsent(id, now);
        }
    }
}
