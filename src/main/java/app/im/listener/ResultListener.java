/*
 * Receives a single int result from an operation.
 */
package app.im.listener;

public interface ResultListener {
    void onResult(int result);
}
