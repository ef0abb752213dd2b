package ak.im.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.view.AKSwitchBtn;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.FontSizeActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;
import stubs.server.BackendStandIn;

/** The settings screens against the backend stand-in, after logging in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private BackendStandIn backend;
    private XMPPTCPConnection desktop;

    @Before
    public void logIn() throws Exception {
        backend = new BackendStandIn("acme.test").start()
                .addEnterprise("e-1", "Acme").addAccount("alice", "secret").pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        launcher.findViewById(IdRes.btn_login).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        NewChooseEnterpriseActivity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class, next).setup().get();
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText("acme");
        chooser.findViewById(IdRes.sure).performClick();
        Screens.waitFor("chooser closes", chooser::isFinishing);
        launcher.findViewById(IdRes.btn_login).performClick();
        ((EditText) launcher.findViewById(IdRes.et_username)).setText("alice");
        ((EditText) launcher.findViewById(IdRes.et_password)).setText("secret");
        launcher.findViewById(IdRes.btn_sign_in).performClick();
        Screens.waitFor("login", launcher::isFinishing);
    }

    @After
    public void stop() {
        if (desktop != null) desktop.disconnect();
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
    }

    @Test
    public void chatSettingsShowCapacitySetNoticeSoundAndDeleteAll() throws Exception {
        backend.getSettings().storeInCloud("alice", 1536 * 1024);
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        TextView capacity = screen.findViewById(IdRes2.single_cap_tv);
        Screens.waitFor("capacity", () -> capacity.getText().length() > 0);
        assertEquals("1.5M/5G", capacity.getText().toString());

        AKSwitchBtn voice = screen.findViewById(IdRes2.message_notice_voice_btn);
        assertTrue(voice.isChecked());
        voice.performClick();
        Screens.waitFor("notice sound stored", () -> "false".equals(backend.getSettings().property("alice", "messageNoticeVoice")));
        Screens.waitFor("local switch", () -> !AppConfigManager.getInstance().getPrivacyMessageNoticeVoiceSwitch());

        screen.findViewById(IdRes2.delete_all_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        Screens.waitFor("delete all reached the server", () -> backend.getSettings().deleteAllRequests("alice") == 1);
        assertEquals(0, backend.getSettings().cloudUsed("alice"));
    }

    @Test
    public void desktopSessionIsListedAndLoggedOut() throws Exception {
        desktop = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("alice", "secret").setXmppDomain("acme.test")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource("pc-office").build());
        desktop.connect().login();
        ManageOnlineSessionsActivity screen = Robolectric.buildActivity(ManageOnlineSessionsActivity.class).setup().get();
        ListView list = screen.findViewById(IdRes2.desktop_session_listview);
        Screens.waitFor("session listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("pc", ((TextView) list.getAdapter().getView(0, null, list).findViewById(IdRes2.session_platform)).getText().toString());

        screen.findViewById(IdRes2.del_all_desktop_session).performClick();
        Screens.waitFor("session gone", () -> list.getAdapter().getCount() == 0);
        Screens.waitFor("desktop disconnected", () -> !desktop.isConnected());
        assertTrue(ConnectionManager.ConnectionStatus.getInstance().isEffective());
    }

    @Test
    public void systemSettingsAskForTheExemptionAndChangeTheFontSize() throws Exception {
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        AKSwitchBtn keepRun = screen.findViewById(IdRes2.sb_keep_run);
        assertFalse(keepRun.isChecked());
        keepRun.performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(IdRes2.font_size).performClick();
        Intent font = shadowOf(screen).getNextStartedActivity();
        FontSizeActivity fontScreen = Robolectric.buildActivity(FontSizeActivity.class, font).setup().get();
        fontScreen.findViewById(IdRes2.font_large).performClick();
        assertEquals(1.15f, FontSizeActivity.getFontScale(fontScreen), 0.001f);
    }
}
