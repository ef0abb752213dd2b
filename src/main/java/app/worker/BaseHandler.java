package app.worker;

/**
 * A piece of work a Worker runs on its thread.
 */
public interface BaseHandler {
    void execute();
}
