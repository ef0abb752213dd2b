/*
 * Checks the launcher screen without a backend. It covers the launcher's start and top-activity
 * bookkeeping, and the about link that opens AboutAPPActivity with a version-check purpose. It
 * also covers the back key on the intro pages, which finishes both them and the launcher.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.application.AKApplication;
import app.im.AppBroadcaster;
import app.im.Screens;

@RunWith(RobolectricTestRunner.class)
public class AKeyLauncherActivityTest {

    @Test
    public void startShowsTheLauncherScreen() throws Exception {
        Activity screen = Screens.startLauncher();
        assertTrue(screen instanceof AKeyLauncherActivity);
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("Log in"));
        // The application tracks the launcher as its top activity once it is set up.
        assertEquals(screen, AKApplication.getTopActivity());
        // AppBroadcaster keeps the first Application of the test JVM; each test gets a new one.
        assertTrue(AppBroadcaster.get() instanceof AKApplication);
    }

    @Test
    public void aboutOpensTheAboutScreenCheckingTheVersion() throws Exception {
        Activity screen = Screens.startLauncher();
        screen.findViewById(app.im.IdRes.tv_about_app).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ak.im.ui.activity.settings.AboutAPPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("check_app_ver", next.getStringExtra("purpose"));
    }

    @Test
    public void backOnTheIntroPagesLeavesThemAndTheLauncher() throws Exception {
        AKApplication.getActivityList().clear(); // a fresh start: no earlier test's screen is open
        Activity launcher = Screens.startLauncher();
        // Tapping the logo starts TransitionActivity, which is then built from the intent the
        // launcher started.
        launcher.findViewById(app.im.IdRes.iv_launcher_logo).performClick();
        TransitionActivity intro = Robolectric.buildActivity(TransitionActivity.class,
                org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        // One back key down is enough: the intro finishes and takes the launcher with it. This
        // relies on the launcher being the only earlier screen in the cleared activity list.
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(intro.isFinishing());
        assertTrue(launcher.isFinishing());
    }
}
