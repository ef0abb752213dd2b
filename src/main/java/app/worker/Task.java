package app.worker;

/**
 * A unit of work run by a worker thread.
 */
public interface Task extends BaseHandler {
    /** Runs the work; by default the work written in doTask. */
    default void execute() {
        doTask();
    }

    /** The work, for tasks that write it here rather than in execute. */
    default void doTask() {
        throw new UnsupportedOperationException(getClass().getName() + " has no work");
    }
}
