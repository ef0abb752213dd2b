/*
 * Receives position, scale factor and touch coordinate updates from a gesture.
 */
package app.im.listener;

public interface OnGestureTransformListener {
    void onPosition(float x, float y);

    void onScale(float scaleFactor);

    void onTouch(float newX, float newY);
}
