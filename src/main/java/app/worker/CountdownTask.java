package app.worker;

/**
 * Counts down from seconds, one second at a time: onProgress with the seconds left after each
 * second, onCompleted at zero. Stops quietly when its thread is interrupted.
 */
public class CountdownTask implements Task {

    /** Told of each second and of the end. */
    public interface TaskListener {
        void onCompleted();

        void onProgress(int seconds);
    }

    private final int seconds;
    private final TaskListener listener;

    public CountdownTask(int seconds, TaskListener listener) {
        this.seconds = seconds;
        this.listener = listener;
    }

    @Override
    public void execute() {
        try {
            for (int left = seconds - 1; left > 0; left--) {
                Thread.sleep(1000);
                listener.onProgress(left);
            }
            Thread.sleep(1000);
            listener.onCompleted();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
