package ak.im.sdk.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import android.content.ContentValues;
import app.im.utils.Logger;
import app.worker.Task;

/**
 * The account's messages. Its database work runs in order on one worker thread.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private final ExecutorService dbTasks = Executors.newSingleThreadExecutor(r -> new Thread(r, "message-db"));

    public static MessageManager getInstance() {
        return instance;
    }

    /** Queues database work behind the work already queued. */
    public void addDBHandler(Task task) {
        dbTasks.execute(() -> {
            try {
                task.execute();
            } catch (RuntimeException e) {
                Logger.w("MessageManager", "db task failed: " + e);
            }
        });
    }

    /** The saved message with this unique id, or null. */
    public ChatMessage getOneMessageByUniqueId(String uniqueId) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null || uniqueId == null) {
            return null;
        }
        return db.queryForObject((cursor, index) -> {
            ChatMessage message = new ChatMessage();
            message.setUniqueId(cursor.getString(cursor.getColumnIndexOrThrow("unique_id")));
            message.setWith(cursor.getString(cursor.getColumnIndexOrThrow("with_jid")));
            message.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
            message.setReadStatus(cursor.getString(cursor.getColumnIndexOrThrow("read_status")));
            message.setDir(cursor.getString(cursor.getColumnIndexOrThrow("dir")));
            return message;
        }, "SELECT * FROM " + ChatSessionCache.TABLE_MESSAGES + " WHERE unique_id=?", new String[]{uniqueId});
    }

    /** Deletes a message from the history by its id; how many rows went. */
    public int delChatHisById(String id) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null || id == null) {
            return 0;
        }
        return db.delete(ChatSessionCache.TABLE_MESSAGES, "unique_id=?", new String[]{id});
    }

    /** Drops the saved attachment of a message. */
    public void deleteChatMessageAttachment(ChatMessage message) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null || message.getUniqueId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("attachment");
        db.update(ChatSessionCache.TABLE_MESSAGES, values, "unique_id=?", new String[]{message.getUniqueId()});
    }
}
