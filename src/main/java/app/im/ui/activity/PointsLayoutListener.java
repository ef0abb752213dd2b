package app.im.ui.activity;

import android.view.ViewTreeObserver;

/**
 * Once the dots are laid out: the highlight dot is put over the dot of the selected page, and the
 * distance between two dots is kept for the page listener.
 */
class PointsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TransitionActivity activity;

    PointsLayoutListener(TransitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.pointsLayout.getChildCount() < 2) {
            return;
        }
        activity.pointsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        IntroPageChangeListener.pointDistance = activity.pointsLayout.getChildAt(1).getLeft()
                - activity.pointsLayout.getChildAt(0).getLeft();
        activity.pointChoose.setTranslationX(activity.selectedIndex * IntroPageChangeListener.pointDistance);
    }
}
