/*
 * Told when the soft keyboard opens and when it closes.
 */
package app.im.listener;

public interface SoftKeyboardListener {

    void softKeyboardOpen();

    void softKeyboardClose();
}
