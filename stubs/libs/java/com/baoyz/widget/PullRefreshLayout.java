// Stand-in for com.baoyz.widget (PullRefreshLayout), which no registry here serves: a layout around
// one scrolling child; pulling down at the top of the child (or setRefreshing(true) with a listener
// call) starts a refresh, shown by a bar until setRefreshing(false).
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private final ProgressBar bar;
    private float downY = -1;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refresh bar (does not call the listener). */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        bar.setVisibility(refreshing ? VISIBLE : GONE);
        bar.bringToFront();
    }

    /** A pull: shows the bar and tells the listener, unless a refresh is running. */
    public void pullToRefresh() {
        if (refreshing) return;
        setRefreshing(true);
        if (listener != null) listener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 1 ? getChildAt(0) == bar ? getChildAt(1) : getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0
                && ev.getY() - downY > getHeight() / 4f && (child == null || !child.canScrollVertically(-1))) {
            downY = -1;
            pullToRefresh();
        }
        return false;
    }
}
