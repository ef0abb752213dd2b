/*
 * Receives the absolute left and top position reached by a move.
 */
package app.im.listener;

public interface OnMoveListener {
    void onMove(float left, float top);

}
