/*
 * Turns page selections of the sliding view into SlidingMenu callbacks: page 0 opens the menu,
 * page 1 closes it, and page 2 opens the secondary menu. Scroll progress is ignored.
 */
package app.im.ui.view;

class SlidingMenuPageListener implements CustomViewAbove.PageChangeListener {
    final SlidingMenu menu;

    SlidingMenuPageListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A listener that is null is skipped without a call.
        if (position == 0 && menu.openListener != null) {
            menu.openListener.onOpen();
        } else if (position == 1 && menu.closeListener != null) {
            menu.closeListener.onClose();
        } else if (position == 2 && menu.secondaryOpenListener != null) {
            menu.secondaryOpenListener.onOpen();
        }
    }
}
