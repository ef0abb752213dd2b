package app.worker;

/**
 * A Task whose execute does nothing, for places that require a Task.
 */
public class EmptyHandler implements Task {
    @Override
    public void execute() {
        // It is just an empty task, do nothing here.
    }
}
