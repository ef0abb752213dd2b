package app.im.ui.view;

import android.widget.PopupWindow;

/**
 * Keeps a screen's popup window so that it can be closed when the screen goes.
 */
public class PopupWindowHolder {

    private PopupWindow popupWindow;

    public PopupWindowHolder(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /** Closes the popup, if still showing, and lets it go. */
    public void destroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
