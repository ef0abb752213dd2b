/*
 * Applies a new left and top position to the image view and redraws it at once, so the moved image
 * shows on screen.
 */
package app.im.listener;

import ak.im.ui.anim.GestureImageView;

class GestureMoveRedrawListener implements OnMoveListener {

    final GestureZoomOwner owner;
    final GestureImageView imageView;

    GestureMoveRedrawListener(GestureZoomOwner owner, GestureImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onMove(float left, float top) {
        imageView.setPosition(left, top);
        imageView.redraw();
    }
}
