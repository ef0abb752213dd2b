package ak.im.sdk.manager;

import app.worker.BaseHandler;
import app.worker.Worker;

/**
 * The account's messages. Its database work runs in order on one worker thread.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private final Worker dbWorker = new Worker();

    private MessageManager() {
        dbWorker.initilize("message-db");
    }

    public static MessageManager getInstance() {
        return instance;
    }

    /** Queues database work behind the work already queued. */
    public void addDBHandler(BaseHandler handler) {
        dbWorker.addHandler(handler);
    }
}
