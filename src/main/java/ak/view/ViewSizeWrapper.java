/*
 * Wraps one view with setters that each apply a single value to its layout params or its position.
 * Size and margin changes ask for a new layout, and positions are clamped at zero.
 */
package ak.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives an animator setters for a view's size, bottom margin and position (never negative).
 */
public class ViewSizeWrapper {
    private final View view;

    public ViewSizeWrapper(View view) {
        this.view = view;
    }

    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        // Writing a field of the layout params does not relayout the view by itself, so a layout
        // is requested.
        view.requestLayout();
    }

    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public void setMarginBottom(int margin) {
        // Does nothing when the view's params carry no margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }

    public void setXMustBePositive(float x) {
        // Negative values are clamped, so -12.5 becomes 0, while 40 stays 40.
        view.setX(Math.max(0f, x));
    }

    public void setYMustBePositive(float y) {
        view.setY(Math.max(0f, y));
    }
}
