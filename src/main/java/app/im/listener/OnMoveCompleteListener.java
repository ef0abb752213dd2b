/*
 * Receives move deltas and a completion signal; GestureMoveListener adds the deltas to a position.
 */
package app.im.listener;

public interface OnMoveCompleteListener {
    void onMove(float sx, float sy);

    void onComplete();
}
