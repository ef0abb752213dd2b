package ak.im.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ak.im.sdk.manager.AKeyManager;
import app.im.ColorRes;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;
import app.im.StringRes;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.MainActivity;
import app.im.utils.StringUtils;
import stubs.server.BackendStandIn;

/** The launcher's about entry checks the version by itself; main screen menu → settings: the hub's rows, the customer-service row, security mode in the security settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromMainMenuTest {

    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        backend = Screens.startBackend("alice", "secret");
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void hubRowsAboutPagesAndTheCustomerServiceChat() throws Exception {
        // The licence is set before login, because the customer-service row's visibility is
        // awaited later.
        backend.getLogin().setLicense(false, false, true);
        MainActivity main = Screens.logInToMain();
        SettingsActivity hub = open(main, IdRes2.start_settings_layout, SettingsActivity.class);
        open(hub, IdRes2.system_set_txt, SystemSettingActivity.class);

        AboutAPPActivity about = open(hub, IdRes2.about_asim_txt, AboutAPPActivity.class);
        TextView version = about.findViewById(IdRes2.app_ver_txt);
        String brief = version.getText().toString();
        // Five taps make the version text end with "-" and the version code. A sixth tap restores
        // the short text saved in brief.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertTrue(version.getText().toString().endsWith("-" + ak.application.AKApplication.getAppVersionCode()));
        version.performClick();
        assertEquals(brief, version.getText().toString());
        about.findViewById(IdRes2.tv_privacy).performClick();
        // The privacy link starts an activity whose "purpose" extra is this fixed string.
        assertEquals("234fr56gce5gc5t5", shadowOf(about).getNextStartedActivity().getStringExtra("purpose"));

        View feedback = hub.findViewById(IdRes2.feedback_asim_txt);
        // Visibility is polled because the row is shown asynchronously after login.
        Screens.waitFor("customer service licensed", () -> feedback.getVisibility() == View.VISIBLE);
        feedback.performClick();
        Intent chat = shadowOf(hub).getNextStartedActivity();
        assertEquals("app.im.ui.activity.ChatActivity", chat.getComponent().getClassName());
        // The chat is opened for the JID built from the name customerservice.
        assertEquals(StringUtils.getJidByName("customerservice"), chat.getStringExtra("aim_user"));
    }

    @Test
    public void launcherAboutChecksTheVersionByItselfOnceTheServerIsChosen() throws Exception {
        // Published so that the about page's check finds version 9.9 to offer.
        backend.getSettings().publishVersion("9.9", 99, "Faster sync", new byte[1]);
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "acme"); // the check asks the chosen server's OSS center host
        AboutAPPActivity about = open(launcher, IdRes.tv_about_app, AboutAPPActivity.class);
        // The offer counts only when the latest dialog's text contains the new version name.
        Screens.waitFor("offer", () -> ShadowDialog.getLatestDialog() != null && Screens.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New version 9.9"));
        app.im.utils.EventBusHelper.unregister(about); // a later test's version events are not for this screen
    }

    @Test
    public void securitySettingsTurnSecurityModeOffAndOn() throws Exception {
        MainActivity main = Screens.logInToMain();
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        // The mode is forced on, so the first click on the row is known to turn it off.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_ON);
        SettingsActivity hub = open(main, IdRes2.start_settings_layout, SettingsActivity.class);
        SecuritySettingActivity security = open(hub, IdRes2.security_setting_txt, SecuritySettingActivity.class);
        TextView state = security.findViewById(IdRes2.sec_mode_state);
        assertEquals(security.getString(StringRes.security_mode_on), state.getText().toString());

        // Each click flips the mode and the state label with no waiting, as the immediate
        // assertions show.
        security.findViewById(IdRes2.sec_mode_row).performClick();
        assertFalse(AKeyManager.isSecurity());
        assertEquals(security.getString(StringRes.security_mode_off), state.getText().toString());
        security.findViewById(IdRes2.sec_mode_row).performClick();
        assertTrue(AKeyManager.isSecurity());
        assertEquals(security.getString(StringRes.security_mode_on), state.getText().toString());
    }

    @Test
    public void privacyScreenTakesTheSecurityColoursWhenTheModeChanges() throws Exception {
        MainActivity main = Screens.logInToMain();
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        // Starts with the mode off, so the header begins in the unsecured colour.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        SettingsActivity hub = open(main, IdRes2.start_settings_layout, SettingsActivity.class);
        PrivacySettingActivity privacy = open(hub, IdRes2.privacy_setting_txt, PrivacySettingActivity.class);
        View head = privacy.findViewById(IdRes.main_head);
        assertEquals(privacy.getColor(ColorRes.unsec_title_unpress), ((ColorDrawable) head.getBackground()).getColor());

        // the mode is turned on in the security settings while the privacy screen still listens (not resumed again)
        open(hub, IdRes2.security_setting_txt, SecuritySettingActivity.class).findViewById(IdRes2.sec_mode_row).performClick();
        // Idling delivers the mode change to the privacy screen, which repaints its header in the
        // secured colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(privacy.getColor(ColorRes.sec_title_unpress), ((ColorDrawable) head.getBackground()).getColor());
    }
}
