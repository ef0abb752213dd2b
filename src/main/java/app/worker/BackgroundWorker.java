package app.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One named background thread that runs the tasks given to it, one after another, until destroyed.
 */
public class BackgroundWorker {

    private ExecutorService executor;

    /** Starts the worker's thread, named name. */
    public void initilize(String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Queues task to run on the worker's thread. */
    public void addHandler(Task task) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(task::execute);
        }
    }

    /** Stops the worker: the running task is interrupted and queued ones are dropped. */
    public void destroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
