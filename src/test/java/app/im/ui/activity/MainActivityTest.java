/*
 * Logs in through Screens.logInToMain against a backend holding alice and bob. It checks the main
 * screen's tab adapter, selected tab and title, and the extra tabs that the enterprise settings
 * add. It also checks the session row and unread bubble after bob sends a chat message from his
 * own XMPP connection. logInToMain here is a package-level entry point that other test classes
 * call.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.ui.view.TabAdapter;
import stubs.server.BackendStandIn;

/** The main screen, reached from the launcher by logging in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by startBackend before each test and passed to Screens.stopBackend after it.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Two accounts so bob can log in on a separate connection and message alice.
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /** As Screens.logInToMain (other tests call it here). */
    static MainActivity logInToMain() throws Exception {
        return Screens.logInToMain();
    }

    @Test
    public void loginEndsOnTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = Screens.logInToMain();
        TabAdapter tabs = main.getTabAdapter();
        // Without enterprise parts there are two tabs: sessions at 0 and contacts at 1.
        assertEquals(2, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof SessionFragment);
        assertTrue(tabs.getItem(1) instanceof ContactsFragment);
        assertEquals("Messages", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_message).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_contacts_layout).getVisibility());

        main.findViewById(R.id.tab_contacts_layout).performClick();
        // The tab layouts drive the ViewPager, so the contacts tap moves it to page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.fragment_container)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_contacts).isSelected());
    }

    @Test
    public void theEnterprisesNewsWorkspaceAndDlpSettingsAddTheirTabsAndIcon() throws Exception {
        // Set before login so the main screen is built with them; the adapter then holds four
        // tabs, with workspace at 1 and news at 3.
        backend.setMainScreenParts("e-1", true, true, true);
        MainActivity main = Screens.logInToMain();
        TabAdapter tabs = main.getTabAdapter();
        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(1) instanceof ak.im.fragment.main.WorkspaceFragment);
        assertTrue(tabs.getItem(3) instanceof ak.im.fragment.main.NewsFragment);
        assertEquals(View.VISIBLE, main.slideMenuView.findViewById(R.id.iv_user_dlp).getVisibility());
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.fragment_container);
        TextView title = main.findViewById(R.id.tv_main_title);

        main.findViewById(R.id.tab_news_layout).performClick();
        // The tab's page, its title and its selected state change together.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("News", title.getText().toString());
        assertTrue(main.findViewById(R.id.tab_news).isSelected());
        main.findViewById(R.id.tab_app_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Workspace", title.getText().toString());
        assertTrue(main.findViewById(R.id.tab_app).isSelected());
    }

    @Test
    public void aMessageFromBobShowsAsASessionWithTheUnreadBubble() throws Exception {
        MainActivity main = Screens.logInToMain();
        XMPPTCPConnection bob = Screens.connect(backend, "bob", "secret-b");
        Message hi = new Message(JidCreate.from("alice@acme.test"), Message.Type.chat);
        // Sets the chat type and a timestamp as properties that MessageManager reads.
        MessageManager.addProperty(hi, "message.prop.type", "message.prop.type.chat");
        MessageManager.addProperty(hi, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        hi.setBody("hi alice");
        bob.sendStanza(hi);
        TextView bubble = main.findViewById(R.id.message_paopao_txt);
        // Delivery is asynchronous, so the bubble is polled until it becomes visible.
        Screens.waitFor("unread bubble", () -> bubble.getVisibility() == View.VISIBLE);
        bob.disconnect();

        assertEquals("1", bubble.getText().toString());
        ListView list = main.getSessionFragment().getView().findViewById(R.id.lv_sessions);
        // A ListView creates no row views until it is measured and laid out; 720 by 1000 gives
        // room for the first row, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // The list's texts serve as the failure message, so a wrong first row shows what was
        // listed.
        assertEquals(Screens.texts(list).toString(), "bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_session_name)).getText().toString());
        assertTrue(Screens.texts(list).contains("hi alice"));
    }
}
