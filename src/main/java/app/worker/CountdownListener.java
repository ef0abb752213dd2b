/*
 * Callback contract for a countdown: each tick with its value, normal end, and cancellation.
 */
package app.worker;

public interface CountdownListener {
    void onTick(int timeout);

    void onEnd();

    void onCancel();
}
