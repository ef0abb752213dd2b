package ak.im.sdk.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
}
