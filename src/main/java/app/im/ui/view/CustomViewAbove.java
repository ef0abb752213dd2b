/*
 * A frame that holds one content view and slides it sideways to uncover a menu behind it.
 * setCurrentItem maps a page to a horizontal translation of the content by behindWidth and reports
 * it to the PageChangeListener. A horizontal fling seen by the GestureDetector calls it with page
 * 0 or 1. setBehindWidth has to be called first, because a width of 0 leaves the content in place
 * for every page.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The part of a SlidingMenu above the menu: it holds the screen's content and slides it aside.
 * Pages: 0 = the menu is open (content slid right), 1 = the content, 2 = the secondary menu.
 */
public class CustomViewAbove extends FrameLayout {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private PageChangeListener listener;
    private View content;
    /**
     * Starts at 1, the content page.
     */
    private int currentItem = 1;
    private int behindWidth;
    private boolean slidingEnabled = true;
    private final GestureDetector gestures;

    public CustomViewAbove(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is more vertical than horizontal, or any fling while sliding is
                // off, is left to the children.
                if (!slidingEnabled || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A rightward fling opens the menu (page 0) and a leftward one returns to the
                // content; a fling never reaches page 2.
                setCurrentItem(velocityX > 0 ? 0 : 1, true);
                return true;
            }
        });
    }

    public void setContent(View view) {
        if (content != null) {
            // The previous content is removed so that the frame holds one content view at a time.
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    void setBehindWidth(int width) {
        behindWidth = width;
    }

    void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnPageChangeListener(PageChangeListener l) {
        listener = l;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Slides the content to the page's place and tells the listener which page is shown. */
    public void setCurrentItem(int item, boolean animate) {
        // With behindWidth 600, page 0 moves the content to x = 600, page 2 to -600, and page 1
        // back to 0.
        float x = item == 0 ? behindWidth : item == 2 ? -behindWidth : 0;
        if (content != null) {
            if (animate) {
                content.animate().translationX(x).setDuration(200).start();
            } else {
                content.setTranslationX(x);
            }
        }
        // onPageScrolled is sent on every call with offset 0; onPageSelected is sent only when the
        // page changes.
        boolean changed = item != currentItem;
        currentItem = item;
        if (listener != null) {
            listener.onPageScrolled(item, 0f, 0);
            if (changed) {
                listener.onPageSelected(item);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Passing events to the gesture detector during interception lets it see flings that start
        // over children; once it reports one, the gesture is taken from them.
        return gestures.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
