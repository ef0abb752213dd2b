/*
 * Tests sending to a contact from the satellite-message screen. Setup starts a ContactsBackend
 * with alice and bob, gives bob a profile with a nickname, a WeChat id and a BeiDou id, binds
 * AKCoreService and opens bob's UserInfoActivity. Each test taps an icon there and drives the
 * SendSatelliteMessageActivity it starts. The WeChat path is checked by the stanza queued for bob
 * on the server, the BeiDou path by what a fake terminal records. stop() undoes the BDS mode,
 * device and server config set here, so later tests do not inherit them.
 */
package ak.im.modules.mimotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.service.AKCoreService;
import app.im.ContactsBackend;
import app.im.R;
import app.im.Screens;
import app.im.ui.activity.UserInfoActivity;
import app.im.utils.ActivityNavigator;

/** From bob's profile alice writes to him over WeChat (server relay) and over a BeiDou terminal. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteMessageTest {

    /** The BeiDou terminal: room for 8 bytes a message, 2 s between messages. */
    static final class Terminal implements SatelliteDevice {
        /**
         * One "code:text" entry for each send call, in order.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        public int remainBytes(String userName, String satelliteCode, String modeId) {
            // The same 8 bytes whatever the arguments.
            return 8;
        }

        @Override
        public boolean send(String text, String userName, String satelliteCode, String modeId) {
            sent.add(satelliteCode + ":" + text);
            // Every send reports success, so only length and interval rules can refuse a message.
            return true;
        }

        @Override
        public long sendIntervalSeconds() {
            // The interval the second send in the BeiDou test must wait out.
            return 2;
        }
    }

    private ContactsBackend backend;
    private UserInfoActivity profile;

    @Before
    public void openBobsProfile() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        ServerConfig cfg = new ServerConfig();
        // Uses the backend's domain, the same one that forms bob's jid below.
        cfg.setXmppDomain(ContactsBackend.DOMAIN);
        AppConfigManager.getInstance().setAndSaveServerInfo(cfg);
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby")
                .setWechat("bob-wx").setBdsId("0412345").build());
        Activity launcher = Screens.startLauncher();
        // Robolectric has no real service binding, so bindService to AKCoreService is answered
        // with this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(launcher, AKCoreService.class), Robolectric.setupService(AKCoreService.class).onBind(null));
        ActivityNavigator.startUserInfoActivity(launcher, "bob@" + ContactsBackend.DOMAIN);
        // Builds the profile screen from the intent the navigator asked the launcher to start.
        profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The nickname appears only after bob's profile is loaded from the backend.
        Screens.waitFor("profile", () -> "Bobby".equals(text(profile, R.id.user_nickname_txt)));
        // Drains the queue of started activities so that sendScreen's getNextStartedActivity sees
        // only the send screen.
        while (shadowOf(profile).getNextStartedActivity() != null) {
            // forget earlier starts
        }
    }

    @After
    public void stop() {
        MimoTalkConfig.setBDSMode(false);
        MimoSatelliteHelper.obtainInstance().setSatelliteDevice(null);
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        backend.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the given icon on bob's profile and builds the send screen from the intent that tap
     * started.
     */
    private SendSatelliteMessageActivity sendScreen(int icon) throws Exception {
        profile.findViewById(icon).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(SendSatelliteMessageActivity.class, next).setup().get();
    }

    @Test
    public void weChatMessageGoesOutAsAChatMessageForTheRelay() throws Exception {
        SendSatelliteMessageActivity send = sendScreen(R.id.ivSendWechat);
        assertEquals("Bobby", text(send, R.id.mTVTarget));
        assertEquals("bob-wx", text(send, R.id.mTVAddress));
        // Send stays disabled while the content is empty and is enabled once text is entered.
        assertFalse(send.findViewById(R.id.mBtnSend).isEnabled());
        ((EditText) send.findViewById(R.id.mETContent)).setText("See you at noon");
        assertTrue(send.findViewById(R.id.mBtnSend).isEnabled());

        send.findViewById(R.id.mBtnSend).performClick();
        // Waits until the screen has finished and a stanza for bob is pending on the server.
        Screens.waitFor("sent", () -> send.isFinishing() && !backend.server.pendingStanzas("bob").isEmpty());
        String stanza = backend.server.pendingStanzas("bob").get(0);
        // The stanza must carry the text, the mimo mode property and the WeChat mode.
        assertTrue(stanza, stanza.contains("See you at noon") && stanza.contains("message.prop.mimo.mode")
                && stanza.contains("wechat"));
    }

    @Test
    public void beiDouMessageMustFitTheTerminalAndWaitsBetweenMessages() throws Exception {
        // BDS mode and the fake terminal are set before the screen opens.
        MimoTalkConfig.setBDSMode(true);
        Terminal terminal = new Terminal();
        MimoSatelliteHelper.obtainInstance().setSatelliteDevice(terminal);
        SendSatelliteMessageActivity send = sendScreen(R.id.ivSendBD);
        assertEquals("0412345", text(send, R.id.mTVAddress));
        // 8 bytes leave 6 for the text
        ((EditText) send.findViewById(R.id.mETContent)).setText("hello world");
        send.findViewById(R.id.mBtnSend).performClick();
        // "hello world" is 11 characters, more than the 6 left, so a toast refuses it and the
        // terminal records nothing.
        Screens.waitFor("too long", () -> "The message is too long to send.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(terminal.sent.isEmpty());

        ((EditText) send.findViewById(R.id.mETContent)).setText("on way");
        // "on way" is exactly 6 characters, so it fits and is recorded as "0412345:on way".
        send.findViewById(R.id.mBtnSend).performClick();
        Screens.waitFor("sent", send::isFinishing);
        assertEquals(List.of("0412345:on way"), terminal.sent);

        SendSatelliteMessageActivity again = sendScreen(R.id.ivSendBD);
        ((EditText) again.findViewById(R.id.mETContent)).setText("ok");
        Button button = again.findViewById(R.id.mBtnSend);
        // Opened right after a send, Send stays disabled even with text entered, because the 2 s
        // interval has not passed.
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the looper by 1 s lets the countdown label beginning with "Wait" appear.
        Screens.waitFor("countdown", () -> button.getText().toString().startsWith("Wait"));
        // A real 2 s sleep covers the terminal's interval; the looper is then advanced so the
        // button updates.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the wait the button is enabled again and reads "Send".
        Screens.waitFor("wait over", () -> button.isEnabled() && "Send".equals(button.getText().toString()));
    }
}
