/*
 * Intro screen that shows four pages, each with an image, title and description, in a ViewPager.
 * Below them is a row of dot views, with a settings shortcut and a button that leads to enterprise
 * selection. initViews builds the page data, inflates one content view per page, attaches the
 * adapter and listeners, and adds one dot per view. Pressing back closes the first other tracked
 * activity as well as this one.
 */
package app.im.ui.activity;

import ak.application.AKApplication;
import app.im.BeepSettingActivity;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.DrawableIds;
import app.im.StringRes;
import app.im.ui.view.IntroPagerAdapter;
import app.im.ui.view.IntroPage;
import app.im.utils.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransitionActivity extends OldActivity {
    public static String TAG = "TransitionActivity";
    private ViewPager introducePager;
    LinearLayout pointsLayout;
    View pointChoose;
    int selectedIndex;
    private TextView joinServerButton;

    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_transition);
        Logger.d(TAG, "onCreate");
        this.initViews();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK.
        if(keyCode == 4) {
            List activityList = AKApplication.getActivityList();
            if(activityList != null) {
                Iterator iterator = activityList.iterator();

                // finishes the first tracked activity other than this one
                while(iterator.hasNext()) {
                    // Entries are weak references; a cleared one yields null and is skipped, as is
                    // this activity itself.
                    Activity activity = (Activity)((WeakReference)iterator.next()).get();
                    if(activity != null && activity != this) {
                        activity.finish();
                        break;
                    }
                }
            }

            this.finish();
            // The default back handling in super is not called on this path.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        this.findViewById(IdRes2.setting).setOnClickListener(v -> this.startActivity(new Intent(this, BeepSettingActivity.class)));
        this.introducePager = (ViewPager)this.findViewById(IdRes2.introduce_pager);
        this.pointsLayout = (LinearLayout)this.findViewById(IdRes2.points);
        this.pointChoose = this.findViewById(IdRes2.point_choose);
        this.joinServerButton = (TextView)this.findViewById(IdRes2.join_server_btn);
        // The button passes this screen's TAG as the purpose extra and finishes this screen, so
        // back from enterprise selection does not return here.
        this.joinServerButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, NewChooseEnterpriseActivity.class);
            intent.putExtra("purpose", TAG);
            this.startActivity(intent);
            this.finish();
        });
        // Pages are built in order one to four; only the fourth title is formatted, with the app
        // name as its single argument.
        ArrayList introPages = new ArrayList();
        int i = DrawableIds.transition_one;
        String title = this.getString(StringRes.transition_one_top);
        String desc = this.getString(StringRes.transition_one_bottom);
        introPages.add(new IntroPage(i, title, desc));
        i = DrawableIds.transition_two;
        title = this.getString(StringRes.transition_two_top);
        desc = this.getString(StringRes.transition_two_bottom);
        introPages.add(new IntroPage(i, title, desc));
        i = DrawableIds.transition_three;
        title = this.getString(StringRes.transition_three_top);
        desc = this.getString(StringRes.transition_three_bottom);
        introPages.add(new IntroPage(i, title, desc));
        i = DrawableIds.transition_four;
        int titleRes = StringRes.transition_four_top;
        Object[] formatArgs = new Object[1];
        String appName = this.getString(StringRes.app_name);
        formatArgs[0] = appName;
        title = this.getString(titleRes,formatArgs);
        desc = this.getString(StringRes.transition_four_bottom);
        introPages.add(new IntroPage(i, title, desc));
        // Each page gets its own inflated content view; with a null parent, the root's layout
        // attributes from the XML are not applied at inflation.
        View view1 = this.getLayoutInflater().inflate(LayoutRes.transition_content_layout, (ViewGroup)null);
        View view2 = this.getLayoutInflater().inflate(LayoutRes.transition_content_layout, (ViewGroup)null);
        View view3 = this.getLayoutInflater().inflate(LayoutRes.transition_content_layout, (ViewGroup)null);
        View view4 = this.getLayoutInflater().inflate(LayoutRes.transition_content_layout, (ViewGroup)null);
        List viewlist = new ArrayList();
        viewlist.add(view1);
        viewlist.add(view2);
        viewlist.add(view3);
        viewlist.add(view4);
        // Both the view list and the page list hold four entries.
        IntroPagerAdapter adapter = new IntroPagerAdapter(viewlist, introPages);
        // The layout listener is registered on the dots row before any dots are added to it.
        this.pointsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PointsLayoutListener(this));
        this.introducePager.setAdapter(adapter);
        this.introducePager.addOnPageChangeListener(new IntroPageChangeListener(this));

        // One dot is added per content view, so the dot count follows the number of pages.
        for(int viewSize = 0; viewSize < viewlist.size(); ++viewSize) {
            View point = new View(this);
            point.setBackgroundResource(DrawableRes.transition_point_choose);
            // Every dot starts at 10% opacity and is 10 by 10 dp.
            point.setAlpha(0.1F);
            int width = this.dpToPx(10);
            int height = this.dpToPx(10);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
            // Only dots after the first get a 20 dp left gap, so four dots span 4×10 + 3×20 = 100
            // dp.
            if(viewSize > 0) {
                params.leftMargin = this.dpToPx(20);
            }

            point.setLayoutParams(params);
            this.pointsLayout.addView(point);
        }

    }

    protected int dpToPx(int dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the result is scaled by display density and
        // truncated, so 10 dp at density 2.75 gives 27 px.
        return (int)TypedValue.applyDimension(1, (float)dp, this.getResources().getDisplayMetrics());
    }
}
