package app.worker;

import app.im.utils.Logger;

/**
 * One named step of a longer job, run on the caller's thread; a failure is logged and kept so the
 * caller can stop the steps after it.
 */
public class WorkerTask {

    /** The step's work; any exception marks it failed. */
    public interface Job {
        void run() throws Exception;
    }

    private final Job job;
    private final String name;
    private boolean success;

    public WorkerTask(Job job, String name) {
        this.job = job;
        this.name = name;
    }

    public void execute() {
        try {
            job.run();
            success = true;
        } catch (Exception e) {
            success = false;
            Logger.w("WorkerTask", name + " failed: " + e);
        }
    }

    public boolean isSuccess() {
        return success;
    }
}
