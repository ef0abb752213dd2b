package app.im.ui.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * A page of the main screen's pager came to the front (swiped or set): the tab bar and title follow.
 */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
