/*
 * Follows the intro from the launcher's logo into TransitionActivity, using the intent the
 * launcher started. It checks the page dots and page texts, then the settings button. Last, the
 * join-server button opens the enterprise chooser and closes the intro.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.BeepSettingActivity;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;

/** The intro pages, opened from the launcher's logo. */
@RunWith(RobolectricTestRunner.class)
public class TransitionActivityTest {

    @Test
    public void introPagesLeadToSettingsAndTheEnterpriseChooser() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        launcher.findViewById(IdRes.iv_launcher_logo).performClick();
        // The intent the logo click started is reused to build the intro screen, so it gets the
        // same extras.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        TransitionActivity intro = Robolectric.buildActivity(TransitionActivity.class, next).setup().get();

        // One indicator dot per intro page: four pages.
        assertEquals(4, ((LinearLayout) intro.findViewById(IdRes2.points)).getChildCount());
        assertTrue(Screens.texts(intro.getWindow().getDecorView()).contains("Chat securely"));
        ((ViewPager) intro.findViewById(IdRes2.introduce_pager)).setCurrentItem(3, false);
        // Switching pages without animation still updates the selected index, and the last page's
        // text becomes visible.
        assertEquals(3, intro.selectedIndex);
        assertTrue(Screens.texts(intro.getWindow().getDecorView()).contains("Welcome to Enterprise IM"));

        intro.findViewById(IdRes2.setting).performClick();
        assertEquals(BeepSettingActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(IdRes2.join_server_btn).performClick();
        Intent chooser = shadowOf(intro).getNextStartedActivity();
        assertEquals(NewChooseEnterpriseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is told it was opened from the intro, and the intro finishes behind it.
        assertEquals("TransitionActivity", chooser.getStringExtra("purpose"));
        assertTrue(intro.isFinishing());
    }
}
