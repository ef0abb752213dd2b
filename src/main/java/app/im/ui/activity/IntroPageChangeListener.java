package app.im.ui.activity;

import androidx.viewpager.widget.ViewPager;

/** Moves the highlight dot along with the swipe and remembers the selected page. */
class IntroPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /** Pixels between two dots, measured once they are laid out. */
    static int pointDistance;

    private final TransitionActivity activity;

    IntroPageChangeListener(TransitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.pointChoose.setTranslationX((position + positionOffset) * pointDistance);
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectedIndex = position;
        activity.pointChoose.setTranslationX(position * pointDistance);
    }
}
