/*
 * Forwards zoom steps to the owner only when the value lies between its minScale and maxScale
 * inclusive. When a zoom completes it clears the zooming flag and calls onZoomEnd.
 */
package app.im.listener;

class GestureZoomListener implements OnZoomListener {

    final GestureZoomOwner owner;

    GestureZoomListener(GestureZoomOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.zooming = false;
        owner.onZoomEnd();
    }

    @Override
    public void onZoom(float value, float focusX, float focusY) {

        if(value <= owner.maxScale && value >= owner.minScale) {
            owner.zoomTo(value, focusX, focusY);
        }
    }
}
