/*
 * Lets a ViewDragHelper drag the activity's content rightwards from the left edge, once
 * attachToActivity has made that content this layout's child. Listeners hear edge touches and
 * drag-state changes, along with the latest scroll fraction. On release, the content settles
 * either at the full width or back at 0. Reaching the full width, by a drag, a settle or
 * scrollToFinishActivity, fires onScrollOverThreshold once.
 */
package app.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content so that dragging it from the left edge slides it away; once it is
 * off the screen the listeners hear onScrollOverThreshold (the screen then finishes).
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int oritentationEdgeFlag);

        void onScrollOverThreshold();
    }

    /**
     * Fraction of the width past which a release with no horizontal speed slides the content out.
     */
    private static final float FINISH_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private final List<OnSwipeListener> listeners = new ArrayList<>();
    private View content;
    private boolean enable = true;
    private float scrollPercent;
    /**
     * Set on the first arrival at the far edge and never cleared, so onScrollOverThreshold fires
     * at most once per layout.
     */
    private boolean finished;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1 keeps the helper's normal touch slop, and only the left edge is tracked.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void addSwipeListener(OnSwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Moves the activity's content into this layout, and this layout into the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    /** Slides the content away, as a finished swipe does. */
    public void scrollToFinishActivity() {
        if (content == null) {
            return;
        }
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        postInvalidateOnAnimation();
        // With zero width nothing moves, so no position change would report the end; it is
        // reported here instead.
        if (getWidth() == 0) {
            reachedEnd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claims every event so that the helper sees the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void reachedEnd() {
        if (!finished) {
            finished = true;
            // Iterates a copy so that a listener may add or remove listeners while being told.
            for (OnSwipeListener l : new ArrayList<>(listeners)) {
                l.onScrollOverThreshold();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Captures only the content, and only when the touch began at the left edge.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any range above 0 marks the content as horizontally draggable to the helper.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and one width to the right.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (OnSwipeListener l : listeners) {
                l.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fraction of the width moved: left 350 of 1000 gives 0.35, and the fraction is 0
            // before layout.
            scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (left >= getWidth() && getWidth() > 0) {
                reachedEnd();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (OnSwipeListener l : listeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling finishes at any distance, and a leftward one always returns. With
            // no speed, 0.35 finishes and 0.25 returns.
            int target = xvel > 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }
    }
}
