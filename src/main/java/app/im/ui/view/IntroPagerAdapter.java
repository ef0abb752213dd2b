/*
 * Pages through a fixed list of prebuilt views, filling each one with the matching IntroPage's
 * image, title and description when the pager instantiates it. The two lists are indexed in step.
 * The count comes from views alone, so a pages list shorter than views fails when that position is
 * instantiated.
 */
package app.im.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.im.IdRes2;

/** Shows the intro pages: views.get(i) shows pages.get(i). */
public class IntroPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final List<IntroPage> pages;

    public IntroPagerAdapter(List<View> views, List<IntroPage> pages) {
        this.views = views;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, because instantiateItem returns the view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        IntroPage page = pages.get(position);
        ((ImageView) view.findViewById(IdRes2.intro_image)).setImageResource(page.imageRes);
        ((TextView) view.findViewById(IdRes2.intro_title)).setText(page.title);
        ((TextView) view.findViewById(IdRes2.intro_description)).setText(page.description);
        // The view is added here and removed in destroyItem because a view can have only one
        // parent at a time.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
