package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.ui.view.TabAdapter;
import stubs.server.BackendStandIn;

/** The main screen, reached from the launcher by logging in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme")
                .addAccount("alice", "secret").addAccount("bob", "secret-b").pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
    }

    @After
    public void stopBackend() {
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
        ChatSessionCache.destroy();
    }

    /** Launcher → enterprise → login as alice → the main screen the launcher starts. */
    static MainActivity logInToMain() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        AKeyLauncherLoginTest.chooseEnterprise(launcher, "acme");
        AKeyLauncherLoginTest.typeAndSignIn(launcher, "alice", "secret");
        Screens.waitFor("login", launcher::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // the menu is built 500 ms after the first resume
        Screens.waitFor("menu", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.slideMenuView != null;
        });
        return main;
    }

    @Test
    public void loginEndsOnTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = logInToMain();
        TabAdapter tabs = main.getTabAdapter();
        assertEquals(2, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof SessionFragment);
        assertTrue(tabs.getItem(1) instanceof ContactsFragment);
        assertEquals("Messages", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_message).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_contacts_layout).getVisibility());

        main.findViewById(R.id.tab_contacts_layout).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.fragment_container)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_contacts).isSelected());
    }

    @Test
    public void aMessageFromBobShowsAsASessionWithTheUnreadBubble() throws Exception {
        MainActivity main = logInToMain();
        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("bob", "secret-b").setXmppDomain("acme.test")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(SecurityMode.disabled).build());
        bob.connect().login();
        Message hi = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        MessageManager.addProperty(hi, "message.prop.type", "message.prop.type.chat");
        MessageManager.addProperty(hi, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        hi.setBody("hi alice");
        bob.sendStanza(hi);
        TextView bubble = main.findViewById(R.id.message_paopao_txt);
        Screens.waitFor("unread bubble", () -> bubble.getVisibility() == View.VISIBLE);
        bob.disconnect();

        assertEquals("1", bubble.getText().toString());
        ListView list = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        assertEquals(Screens.texts(list).toString(), "bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_session_name)).getText().toString());
        assertTrue(Screens.texts(list).contains("hi alice"));
    }
}
