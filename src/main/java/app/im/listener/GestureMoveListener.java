/*
 * Turns each move delta into an absolute position by adding it to the owner's current position and
 * moving the owner there.
 */
package app.im.listener;

class GestureMoveListener implements OnMoveCompleteListener {

    final GestureZoomOwner owner;

    GestureMoveListener(GestureZoomOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onMove(float sx, float sy) {
        owner.moveTo(owner.position.x + sx, owner.position.y + sy);
    }
}
