/*
 * Checks that the settings screens send the user's choices to the test backend and keep them
 * locally. Before each test, logIn starts a BackendStandIn for acme.test with one enterprise and
 * the account alice/secret. It then logs in through the launcher and the enterprise chooser, and
 * waits until the launcher finishes. Each test builds one screen with Robolectric, clicks its
 * views and uses Screens.waitFor until the backend's recorded settings, local AppConfigManager
 * values or dialogs show the expected change. The backend and the optional second XMPP client are
 * fields because stop must release both after the test.
 */
package ak.im.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import android.Manifest;

import ak.im.module.Role;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.view.AKSwitchBtn;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.utils.FileUtils;
import app.im.ui.activity.FontSizeActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;
import stubs.server.BackendStandIn;

/** The settings screens against the backend stand-in, after logging in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Started in logIn and stopped in stop; tests read what the app sent through getSettings(),
     * and one test stops it early to make an upload fail.
     */
    private BackendStandIn backend;
    /**
     * A second XMPP client logged in as alice; only the two desktop-session tests set it, so it
     * stays null elsewhere and stop checks for that.
     */
    private XMPPTCPConnection desktop;

    @Before
    public void logIn() throws Exception {
        // Empties EventBus's main-thread poster of a message left by an earlier test; otherwise no
        // main-thread event would reach the login screens below.
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start()
                .addEnterprise("e-1", "Acme").addAccount("alice", "secret").pointAppHere();
        // Forgetting the stored server info and enterprise makes the launcher's login button open
        // the enterprise chooser first, and the next steps rely on that.
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        launcher.findViewById(IdRes.btn_login).performClick();
        // Robolectric records the start instead of running it, so the chooser is built by hand
        // from the recorded intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        NewChooseEnterpriseActivity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class, next).setup().get();
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText("acme");
        chooser.findViewById(IdRes.sure).performClick();
        // The chooser finishing is the sign that the enterprise name was accepted; only then does
        // the launcher's login button show the sign-in fields.
        Screens.waitFor("chooser closes", chooser::isFinishing);
        // Second click on the same button, now with an enterprise chosen, which leads to the
        // username and password fields filled in next.
        launcher.findViewById(IdRes.btn_login).performClick();
        ((EditText) launcher.findViewById(IdRes.et_username)).setText("alice");
        ((EditText) launcher.findViewById(IdRes.et_password)).setText("secret");
        launcher.findViewById(IdRes.btn_sign_in).performClick();
        // The launcher finishes once the login succeeds, so every test starts logged in as alice.
        Screens.waitFor("login", launcher::isFinishing);
    }

    @After
    public void stop() {
        if (desktop != null) desktop.disconnect();
        // Drops the app's connection to the backend before the backend itself is stopped.
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
    }

    @Test
    public void chatSettingsShowCapacitySetNoticeSoundAndDeleteAll() throws Exception {
        // 1536 * 1024 bytes is 1.5 × 1024 × 1024, which the screen shows as "1.5M" before the
        // slash; the part after the slash is the total the screen shows next to it.
        backend.getSettings().storeInCloud("alice", 1536 * 1024);
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        TextView capacity = screen.findViewById(IdRes2.single_cap_tv);
        // The capacity text is filled in later, so the test waits for any text before comparing
        // it.
        Screens.waitFor("capacity", () -> capacity.getText().length() > 0);
        assertEquals("1.5M/5G", capacity.getText().toString());

        AKSwitchBtn voice = screen.findViewById(IdRes2.message_notice_voice_btn);
        // The notice sound starts on for this account, so one click turns it off.
        assertTrue(voice.isChecked());
        voice.performClick();
        // The value sent to the backend and the local switch in AppConfigManager are awaited
        // separately; both must turn false.
        Screens.waitFor("notice sound stored", () -> "false".equals(backend.getSettings().property("alice", "messageNoticeVoice")));
        Screens.waitFor("local switch", () -> !AppConfigManager.getInstance().getPrivacyMessageNoticeVoiceSwitch());

        screen.findViewById(IdRes2.delete_all_message).performClick();
        // The delete button only opens a confirm dialog; the positive button is what sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // Exactly one delete-all request is expected, and after it the cloud use stored at the
        // start of the test reads zero.
        Screens.waitFor("delete all reached the server", () -> backend.getSettings().deleteAllRequests("alice") == 1);
        assertEquals(0, backend.getSettings().cloudUsed("alice"));
    }

    @Test
    public void chatSettingsStickOnTopAndSyncAccountData() throws Exception {
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        AKSwitchBtn stick = screen.findViewById(IdRes2.switch_session_stick);
        // The start value is read rather than assumed, so the check after reloading the settings
        // holds either way.
        boolean stuck = stick.isChecked();
        stick.performClick();
        AppConfigManager.getInstance().loadSimpleData(); // as kept in the settings
        assertEquals(!stuck, AppConfigManager.getInstance().isFixedTopChat());

        // A file in the user's root folder that the account-data sync is expected to remove.
        File kept = new File(FileUtils.getUserRootPath(), "sessions.db");
        Files.write(kept.toPath(), "x".getBytes());
        screen.findViewById(IdRes2.sync_account_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // Right after the confirm click, with no wait: the file is gone, the app's connection is
        // no longer effective and the launcher is started next.
        assertFalse(kept.exists());
        assertFalse(ConnectionManager.ConnectionStatus.getInstance().isEffective());
        assertEquals(AKeyLauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressLogsOutOneDesktopSession() throws Exception {
        // The other client that the sessions screen should list as the single desktop session.
        desktop = Screens.connect(backend, "alice", "secret");
        ManageOnlineSessionsActivity screen = Robolectric.buildActivity(ManageOnlineSessionsActivity.class).setup().get();
        ListView list = screen.findViewById(IdRes2.desktop_session_listview);
        Screens.waitFor("session listed", () -> list.getAdapter().getCount() == 1);
        // The long-press listener is called directly with row 0's view; it opens the confirm
        // dialog that logs that session out.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // One wait requires both conditions: the desktop client disconnected and the list emptied.
        Screens.waitFor("desktop disconnected", () -> !desktop.isConnected() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void desktopSessionIsListedAndLoggedOut() throws Exception {
        // A client on the backend's XMPP port over loopback with security disabled and the
        // resource "pc-office"; its row is expected to show "pc".
        desktop = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("alice", "secret").setXmppDomain("acme.test")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource("pc-office").build());
        desktop.connect().login();
        ManageOnlineSessionsActivity screen = Robolectric.buildActivity(ManageOnlineSessionsActivity.class).setup().get();
        ListView list = screen.findViewById(IdRes2.desktop_session_listview);
        Screens.waitFor("session listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("pc", ((TextView) list.getAdapter().getView(0, null, list).findViewById(IdRes2.session_platform)).getText().toString());
        // The current-session row shows this device's Build.BRAND and Build.DEVICE joined by a
        // dot.
        assertEquals(android.os.Build.BRAND + "." + android.os.Build.DEVICE, ((TextView) screen.findViewById(IdRes2.current_session)
                .findViewById(IdRes2.session_platform)).getText().toString()); // this device's own row

        // Logging out all desktop sessions needs no confirm dialog here; the list empties and the
        // desktop client disconnects.
        screen.findViewById(IdRes2.del_all_desktop_session).performClick();
        Screens.waitFor("session gone", () -> list.getAdapter().getCount() == 0);
        Screens.waitFor("desktop disconnected", () -> !desktop.isConnected());
        // Only the desktop session ends; the app's own connection stays effective.
        assertTrue(ConnectionManager.ConnectionStatus.getInstance().isEffective());
    }

    @Test
    public void systemSettingsAskForTheExemptionAndChangeTheFontSize() throws Exception {
        // The controller is kept so that pause and resume can be replayed after the power state
        // changes.
        ActivityController<SystemSettingActivity> controller = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        SystemSettingActivity screen = controller.get();
        AKSwitchBtn keepRun = screen.findViewById(IdRes2.sb_keep_run);
        // Starts off; the click asks the system for the battery-optimisation exemption rather than
        // turning the switch on directly.
        assertFalse(keepRun.isChecked());
        keepRun.performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // granted on the system screen: back on this one the keep-running job is scheduled; taken back, the switch is off
        // (the cancel goes through AppBroadcaster's context, under Robolectric the first test's application)
        PowerManager power = screen.getSystemService(PowerManager.class);
        // After the exemption is granted and the screen is resumed, exactly one pending job is
        // expected here.
        JobScheduler jobs = screen.getSystemService(JobScheduler.class);
        // Marks the package exempt on the shadow power manager; pause and resume make the screen
        // read that state again.
        shadowOf(power).setIgnoringBatteryOptimizations(screen.getPackageName(), true);
        controller.pause().resume();
        assertTrue(keepRun.isChecked());
        assertEquals(1, jobs.getAllPendingJobs().size());
        // Taking the exemption back and resuming again turns the switch off.
        shadowOf(power).setIgnoringBatteryOptimizations(screen.getPackageName(), false);
        controller.pause().resume();
        assertFalse(keepRun.isChecked());

        screen.findViewById(IdRes2.font_size).performClick();
        // The font-size screen is opened from this one and built by hand from the recorded intent.
        Intent font = shadowOf(screen).getNextStartedActivity();
        FontSizeActivity fontScreen = Robolectric.buildActivity(FontSizeActivity.class, font).setup().get();
        fontScreen.findViewById(IdRes2.font_large).performClick();
        // The large option gives a scale of 1.15.
        assertEquals(1.15f, FontSizeActivity.getFontScale(fontScreen), 0.001f);
        me.jessyan.autosize.AutoSize.cancelAdapt(fontScreen); // the scale back at the system's, as when the app starts again
        // A newly built settings screen gets a scaledDensity of density × 1.15; with a density of
        // 2.0 that is 2.3, which shows the chosen scale is applied again.
        android.util.DisplayMetrics m = Robolectric.buildActivity(SystemSettingActivity.class).setup().get().getResources().getDisplayMetrics();
        assertEquals(m.density * 1.15f, m.scaledDensity, 0.001f);
    }

    @Test
    public void settingsHubOpensPagesClearsCacheUploadsLogAndLogsOut() throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Checked before any click, on the freshly built hub.
        assertEquals(android.view.View.GONE, hub.findViewById(IdRes2.feedback_asim_txt).getVisibility()); // no customer service licensed
        hub.findViewById(IdRes2.privacy_setting_txt).performClick();
        // The privacy row only starts PrivacySettingActivity; the test checks the class of the
        // recorded intent.
        assertEquals(PrivacySettingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        File cached = new File(FileUtils.getGlobalCachePath(), "picture.jpg");
        // 2 × 1024 × 1024 zero bytes, so the total the dialog reports begins with "2".
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]); // the log folder (counted too) holds far less
        // Granted before the click, so the cache size can be read without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        hub.findViewById(IdRes2.clean_cache).performClick();
        // Polls the latest dialog's visible texts until one begins with "The cache takes 2".
        Screens.waitFor("size asked", () -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .stream().anyMatch(t -> t.startsWith("The cache takes 2")));
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // Confirming the dialog deletes the cached picture; the wait ends when the file is gone.
        Screens.waitFor("cache cleared", () -> !cached.exists());

        // One small log file is written so there is something to upload.
        Files.write(new File(FileUtils.getGlobalLogPath(), "app.log").toPath(), "started".getBytes());
        hub.findViewById(IdRes2.upload_bug).performClick();
        Screens.waitFor("log stored", () -> backend.getSettings().logs().size() == 1);
        // The single stored key must begin with log/alice/manual-, with the user's name in the
        // path.
        assertTrue(backend.getSettings().logs().keySet().iterator().next().startsWith("log/alice/manual-"));
        // After the upload, the latest dialog must show the up_log_success string.
        Screens.waitFor("success hint", () -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains(hub.getString(app.im.R.string.up_log_success)));
        // Searches every dialog shown during the test; the first one holding a NumberProgressBar
        // must read 100.
        assertEquals(100, ShadowDialog.getShownDialogs().stream().map(d -> d.findViewById(IdRes2.number_progress_bar))
                .filter(bar -> bar != null).map(bar -> ((com.daimajia.numberprogressbar.NumberProgressBar) bar).getProgress())
                .findFirst().get().intValue()); // the progress dialog ran to the end

        hub.findViewById(IdRes2.logout_btn).performClick();
        // Confirming the logout dialog ends the connection and starts the launcher, and both are
        // checked at once, with no wait.
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        assertFalse(ConnectionManager.ConnectionStatus.getInstance().isEffective());
        assertEquals(AKeyLauncherActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logUploadWithTheServerGoneEndsWithTheFailureHint() throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The backend is stopped after the screen is built but before the click, so the upload
        // cannot reach it.
        backend.stop();
        hub.findViewById(IdRes2.upload_bug).performClick();
        // Only the up_log_failed hint is awaited; no upload is checked on the backend.
        Screens.waitFor("failure hint", () -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains(hub.getString(app.im.R.string.up_log_failed)));
    }

    @Test
    public void privacySwitchesReachTheServerAndRevertWhenRefused() throws Exception {
        // Only the role's id is set before it is registered in memory and given to the user; the
        // last test instead sets allow_close_receipt to false.
        Role role = new Role();
        role.setId("staff");
        RoleManager.getInstance().addRoleToRam(role);
        UserManager.getInstance().getUserMe().setUser_role_id("staff");
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        screen.findViewById(IdRes.common_msg_recepits_toggle_btn).performClick();
        // Switching read receipts off reaches the backend as the string "false".
        Screens.waitFor("receipts off", () -> "false".equals(backend.getSettings().property("alice", "sendRecvReadReceipts")));

        // The backend refuses the next write of this property, so the screen has to put the switch
        // back on.
        backend.getSettings().refuseProperty("sendDestroyReceipts");
        AKSwitchBtn burn = screen.findViewById(IdRes.read_burn_msg_recepits_toggle_btn);
        burn.performClick();
        Screens.waitFor("burn receipts put back", burn::isChecked);
        // The local value is restored too, not just the switch.
        assertTrue(AppConfigManager.getInstance().getPrivacyDestroySwitch());

        screen.findViewById(IdRes.show_phone_switch_btn).performClick();
        // The show-phone switch is checked through the backend's public field 16, read as the
        // string "true".
        Screens.waitFor("phone shown", () -> "true".equals(backend.getSettings().publicField("alice", 16)));
        screen.findViewById(IdRes.search_phone_btn_me).performClick();
        Screens.waitFor("not found by phone", () -> "false".equals(backend.getSettings().property("alice", "searchByPhone")));
        // Turning phone search off both reaches the backend and is stored in AppConfigManager.
        Screens.waitFor("stored", () -> !AppConfigManager.getInstance().getSearchPhoneNum());
    }

    @Test
    public void aboutChecksTheVersionAndDownloadsTheNewOne() throws Exception {
        // Version "9.9" with code 99 and a 9-byte body, since "apk-bytes" has 9 characters; the
        // download wait checks for that length.
        backend.getSettings().publishVersion("9.9", 99, "Faster sync", "apk-bytes".getBytes());
        AboutAPPActivity about = Robolectric.buildActivity(AboutAPPActivity.class).setup().get();
        assertTrue(Screens.texts(about.getWindow().getDecorView()).contains("The service is provided by Acme under the terms above."));
        about.findViewById(IdRes2.update_ver_txt).performClick();
        // The update check shows a dialog whose texts include the version name.
        Screens.waitFor("offer", () -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New version 9.9"));
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        // The file name carries the version code: update-99.apk in the global cache folder.
        File apk = new File(FileUtils.getGlobalCachePath(), "update-99.apk");
        Screens.waitFor("downloaded", () -> apk.exists() && apk.length() == 9);
        assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void roleThatMayNotCloseReceiptsLocksTheSwitchOn() throws Exception {
        Role role = new Role();
        role.setId("guard");
        role.setAllow_close_receipt(false);
        RoleManager.getInstance().addRoleToRam(role);
        UserManager.getInstance().getUserMe().setUser_role_id("guard");
        // The local receipts value is set to false first, so only the role's rule can explain the
        // switch being on.
        AppConfigManager.getInstance().setPrivacySwitch("sendRecvReadReceipts", false);
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        AKSwitchBtn receipts = screen.findViewById(IdRes.common_msg_recepits_toggle_btn);
        // The switch shows on and cannot be changed.
        assertTrue(receipts.isChecked());
        assertFalse(receipts.isEnabled());
    }
}
