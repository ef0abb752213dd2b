/*
 * Stops a ViewPager from reacting to touch unless swiping is turned on, so pages change only
 * through calls from outside, such as from tabs.
 */
package app.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change through the tabs; swiping is off unless setSwipe(true).
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean swipe = false;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, touches are neither intercepted nor consumed, so child views still
        // receive them.
        return swipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe && super.onTouchEvent(ev);
    }
}
