/*
 * Receives zoom values with their focus point, then a completion signal.
 */
package app.im.listener;

public interface OnZoomListener {
    void onZoom(float value, float focusX, float focusY);
    void onComplete();
}
