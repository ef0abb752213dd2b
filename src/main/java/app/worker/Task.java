package app.worker;

/**
 * A unit of work run by a worker thread.
 */
public interface Task {
    void execute();
}
