/*
 * Shows one fragment per tab from the list given at construction. The adapter reads the caller's
 * list directly, so changes to it take effect on the next notifyDataSetChanged. Only the current
 * fragment is resumed.
 */
package app.im.ui.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's tabs, one fragment each, in the order of the list (which may change).
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public List<Fragment> getFragmentList() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the fragment's identity, so a different fragment at the same position gets its
        // own id and the pager does not reuse the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // A fragment no longer in the list gets POSITION_NONE, so the pager drops it. A fragment
        // that moved reports its new index.
        return index < 0 ? POSITION_NONE : index;
    }
}
