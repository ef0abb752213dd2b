package app.im.listener;

/**
 * Fires a long click on the touched view when it is still held down once the delay has passed;
 * the click that the coming ACTION_UP would give is then cancelled.
 */
class LongPressRunnable implements Runnable {

    private final TouchClickListener owner;

    LongPressRunnable(TouchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.pressed && owner.touchedView != null && !owner.isIgnoreClick()) {
            owner.clickCancelled = true;
            owner.touchedView.performLongClick();
        }
    }
}
