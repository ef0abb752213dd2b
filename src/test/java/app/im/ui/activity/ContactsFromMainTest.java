package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ak.im.sdk.manager.AKeyManager;
import app.im.IdRes2;
import app.im.R;
import app.im.Screens;
import app.im.ui.view.SearchResultAdapter;
import stubs.server.BackendStandIn;
import stubs.server.ContactsStandIn;
import stubs.server.WorkspaceStandIn;

/** Contacts-area jobs reached from the main screen after login (its search, its menu), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFromMainTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
        backend.getLogin().setLicense(true, true, false);
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /** The position of the first row of type in the shown list; -1 when there is none. */
    private static int row(ListView list, int type) {
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        // Before any search has run the adapter may be null, and the loop treats that as an empty
        // list and returns -1. For rows of types 17 and 14, row(list, 14) gives 1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getType() == type) return i;
        }
        return -1;
    }

    private static void tapAction(ListView list, int type) {
        // Builds a fresh view for the first matching row and clicks its action button. A row of
        // that type must exist, since -1 would be passed straight to getView.
        list.getAdapter().getView(row(list, type), null, list).findViewById(R.id.btn_search_result_action).performClick();
    }

    /** Main screen's search icon → the search screen, then its server search for key. */
    private static SearchActivity searchServer(String key, int type) throws Exception {
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.iv_search).performClick();
        // The search screen is built from the intent the main screen started, so it gets the same
        // extras as a real navigation.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        return searchServer(search, key, type);
    }

    /** Types key → the "search the server" row → waits for a row of type. */
    private static SearchActivity searchServer(SearchActivity search, String key, int type) throws Exception {
        ((EditText) search.findViewById(R.id.global_search_input)).setText(key);
        ListView list = search.findViewById(R.id.search_result_list);
        // Clicking the type 17 row starts the server request. The second wait then holds until the
        // answer adds a row of the requested type.
        Screens.waitFor("server row", () -> row(list, 17) >= 0);
        // The click goes to a view the adapter builds, not to one attached to the list, so the
        // row's own click handler runs.
        list.getAdapter().getView(row(list, 17), null, list).performClick();
        Screens.waitFor("found", () -> row(list, type) >= 0);
        return search;
    }

    @Test
    public void aGroupFoundOnTheServerIsAskedToLetMeInWithMyWords() throws Exception {
        // Bob owns the room, which is marked as a public group with the subject Hikers before
        // alice searches.
        WorkspaceStandIn.Room hikers = backend.getWorkspace().addRoom("hikers", "bob", "bob");
        hikers.info.put("subject", "Hikers");
        hikers.info.put("public_group", "true");
        SearchActivity search = searchServer("hikers", 14);
        ListView list = search.findViewById(R.id.search_result_list);
        // Tapping the row itself opens the group preview for hikers, while the action button below
        // starts an input screen for result.
        list.getAdapter().getView(row(list, 14), null, list).performClick();
        Intent preview = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("hikers", preview.getStringExtra("aim_group"));
        tapAction(list, 14);
        Intent ask = shadowOf(search).getNextStartedActivityForResult().intent;
        // The input screen is built from the request intent, filled in and confirmed, and its
        // result intent is handed back to the search screen as if that screen had returned.
        TipsInputActivity input = Robolectric.buildActivity(TipsInputActivity.class, ask).setup().get();
        ((EditText) input.findViewById(IdRes2.add_user_tips_txt)).setText("I walk too");
        input.findViewById(IdRes2.add_user_cfm_btn).performClick();
        shadowOf(search).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        Screens.waitFor("sent", () -> search.getString(R.string.join_group_req_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", backend.getGroups().review("r1").applicant);
        assertEquals("I walk too", backend.getGroups().review("r1").tips);
    }

    @Test
    public void aChannelAndABotFoundOnTheServerAreFollowedAndTheirChatsOpen() throws Exception {
        ContactsStandIn.Followable channel = backend.getContacts().addChannel("news", "News", "C1");
        ContactsStandIn.Followable bot = backend.getContacts().addBot("weather", "Weather", "B1");
        SearchActivity search = searchServer("news", 20);
        ListView list = search.findViewById(R.id.search_result_list);

        // Following removes the type 20 row from the list, which is what the wait watches for; the
        // started chat intent carries chat_type channel.
        tapAction(list, 20);
        Screens.waitFor("channel followed", () -> row(list, 20) < 0);
        assertTrue(channel.followers.containsKey("alice"));
        assertEquals("channel", shadowOf(search).getNextStartedActivity().getStringExtra("chat_type"));

        // The second search reuses the same screen and list, since searchServer returns the
        // activity it was given.
        searchServer(search, "weather", 24);
        tapAction(list, 24);
        Screens.waitFor("bot followed", () -> row(list, 24) < 0);
        assertTrue(bot.followers.containsKey("alice"));
        assertEquals("bot", shadowOf(search).getNextStartedActivity().getStringExtra("chat_type"));
    }

    @Test
    public void theQrScreenTakesTheSecurityColoursWhenTheModeChangesWhileItShows() throws Exception {
        backend.getMainScreen().setPasscode("alice", "2468");
        MainActivity main = Screens.logInToMain();
        // Security mode is forced off, so the QR header starts with the unsecured title colour.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
        // the enterprise name in the menu opens the server's QR code
        main.slideMenuView.findViewById(IdRes2.my_enterprise_name_txt).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ColorDrawable header = (ColorDrawable) qr.findViewById(IdRes2.main_head).getBackground();
        assertEquals(qr.getColor(app.im.ColorRes.unsec_title_unpress), header.getColor());

        main.onActivityResult(40, Activity.RESULT_OK, new Intent().putExtra("passcode", "2468"));
        Screens.waitFor("secure colours", () -> ((ColorDrawable) qr.findViewById(IdRes2.main_head).getBackground())
                .getColor() == qr.getColor(app.im.ColorRes.sec_title_unpress));
        // AKeyManager is reached through a shared instance, so the mode is set back to off for the
        // tests that follow.
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF);
    }
}
