package app.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.im.utils.Logger;

/**
 * One named background thread that runs the handlers given to it one after another, in order.
 */
public class Worker {
    private ExecutorService executor;
    private String name = "worker";

    /** Starts the thread, named after the worker. */
    public synchronized void initilize(String name) {
        this.name = name;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        }
    }

    /** Queues the handler; a handler's exception is logged and does not stop the worker. */
    public synchronized void addHandler(BaseHandler handler) {
        if (executor == null) {
            initilize(name);
        }
        executor.execute(() -> {
            try {
                handler.execute();
            } catch (Throwable t) {
                Logger.w(name, "handler failed: " + t);
            }
        });
    }

    /** Stops the thread; handlers not yet started are dropped. */
    public synchronized void destroy() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
