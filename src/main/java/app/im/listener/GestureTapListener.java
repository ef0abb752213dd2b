/*
 * Routes taps on the zoomable image. A double tap goes to the owner's handler and is consumed. A
 * confirmed single tap calls the owner's click listener with the image view only when no zoom is
 * running and a listener is set; otherwise it is reported unhandled.
 */
package app.im.listener;

import ak.im.ui.anim.GestureImageView;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureTapListener extends GestureDetector
        .SimpleOnGestureListener {

    final GestureZoomOwner owner;
    final GestureImageView imageView;

    GestureTapListener(GestureZoomOwner owner, GestureImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        owner.handleDoubleTap(e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!owner.zooming && owner.clickListener != null) {
            owner.clickListener.onClick(imageView);
            return true;
        }
        return false;
    }
}
