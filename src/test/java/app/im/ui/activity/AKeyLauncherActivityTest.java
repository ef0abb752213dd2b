package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
