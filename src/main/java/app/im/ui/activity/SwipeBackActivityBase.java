package app.im.ui.activity;

import app.im.ui.view.SwipeBackLayout;

/**
 * A screen that the user closes by swiping it to the right.
 */
public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
