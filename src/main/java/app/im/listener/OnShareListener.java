/*
 * Asked to share through the channel given by an int code.
 */
package app.im.listener;

public interface OnShareListener {
    void performShare(int channel);
}
