package ak.im.sdk.manager;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.im.utils.Logger;

/**
 * Operations that could not reach the server and are tried again once the connection is back.
 */
public class ReOperationManager {
    private static final ReOperationManager instance = new ReOperationManager();

    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public static ReOperationManager getIntance() {
        return instance;
    }

    /** Runs the waiting operations in order; one that fails again is logged and dropped. */
    public void startReOperationList() {
        Runnable op;
        while ((op = pending.poll()) != null) {
            try {
                op.run();
            } catch (RuntimeException e) {
                Logger.w("ReOperationManager", "re-operation failed: " + e);
            }
        }
    }
}
