/*
 * Callback that reports whether an operation succeeded.
 */
package app.worker;

public interface ResultListener {
    void onResult(boolean success);
}
