/*
 * Single no-argument callback used to report that something happened.
 */
package app.im.listener;

public interface OnCallbackListener {
    void callback();
}
