/*
 * These tests drive the search screen under Robolectric against a ContactsBackend and check which
 * result rows a typed key produces and which screen each row or button starts. Helpers start the
 * launcher and build the search screen from the intent it queued. They type the key and poll with
 * waitFor until a row of the wanted type is listed, because rows appear after typing rather than
 * at once. Each test first fills the backend (roster, profiles, rooms, channels, bots or saved
 * messages), then follows each click by reading the queued intent from the shadow and building the
 * next activity from it. The backend, the session cache and secure mode outlive a single test, so
 * stop() resets all three afterwards.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.BotManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.ChannelManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.module.SearchResultItem;
import ak.im.sdk.manager.UserManager;
import app.im.ContactsBackend;
import app.im.R;
import app.im.Screens;
import app.im.ui.view.SearchResultAdapter;
import app.im.utils.ActivityNavigator;
import stubs.server.GroupStandIn;
import stubs.server.WorkspaceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set by every test, either directly or through withContacts; it stays null if a test fails
     * before creating it, which is why stop() checks for null.
     */
    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
        // Undoes the ChatSessionCache that the tests open with initDBHelper, so the next test
        // starts its own.
        ChatSessionCache.destroy();
        // The last test switches secure mode on in the AKeyManager singleton; turning it off here
        // keeps later tests from searching in secure mode.
        AKeyManager.getInstance().setSecMode(RuntimeEnvironment.getApplication(), AKeyManager.SEC_MODE_OFF);
    }

    /** The position of the first row of type in the shown list; -1 when there is none. */
    private static int row(ListView list, int type) {
        // Casts the adapter, so a list with another adapter type throws here. The scan returns the
        // first match: for item types [1, 1, 2] and type 2 it returns 2, and with no match it
        // returns -1.
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getType() == type) return i;
        }
        return -1;
    }

    /** Launcher → the search screen (all kinds) with key typed; waits for a row of type. */
    static SearchActivity search(String key, int type) throws Exception {
        Activity launcher = Screens.startLauncher();
        // The launcher only records this start, so the next line takes the queued intent and
        // builds the screen from it.
        ActivityNavigator.startSearchActivity(launcher, "global_search", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.global_search_input)).setText(key);
        ListView list = search.findViewById(R.id.search_result_list);
        waitFor(() -> row(list, type) >= 0);
        return search;
    }

    /** search(key, type), then a tap on that row; the screen it opens. */
    static <T extends Activity> T openFromSearch(String key, int type, Class<T> screen) throws Exception {
        SearchActivity search = search(key, type);
        ListView list = search.findViewById(R.id.search_result_list);
        // row() cannot be -1 here, because search() returned only after a row of this type
        // appeared. getView with a null convertView makes a fresh row view, and performClick runs
        // that row's click handling.
        list.getAdapter().getView(row(list, type), null, list).performClick();
        // The tap only queues an intent on the search screen; the target screen is built from that
        // intent and set up.
        return Robolectric.buildActivity(screen, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** How many rows of type the list shows. */
    private static int count(ListView list, int type) {
        // Unlike row(), this casts each item rather than the adapter, so it works with any adapter
        // whose items are SearchResultItem.
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SearchResultItem) list.getAdapter().getItem(i)).getType() == type) n++;
        }
        return n;
    }

    /** Logs alice in with these contacts (account names); waits until the app knows the last. */
    private void withContacts(String... names) throws Exception {
        backend = new ContactsBackend("alice");
        for (String n : names) backend.server.addRosterItem("alice", n + "@im.test", n);
        ChatSessionCache.initDBHelper(RuntimeEnvironment.getApplication(), null, "alice", 1);
        // Only the last name is awaited, so at least one name must be passed; with none,
        // names[names.length - 1] throws ArrayIndexOutOfBoundsException.
        waitFor(() -> UserManager.getInstance().contactersContainsKey(names[names.length - 1]));
    }

    @Test
    public void moreContactsOpensTheContactSearchWithAllOfThem() throws Exception {
        // All four names contain "car", so four contacts match the key.
        withContacts("carl", "carla", "carmen", "caro");
        SearchActivity search = search("car", 2);
        ListView list = search.findViewById(R.id.search_result_list);
        // The global list shows only three of the four type-1 rows; it is checked without waiting
        // because search() already waited for the type-2 row.
        assertEquals(3, count(list, 1));
        // Tapping the type-2 row starts another SearchActivity with search_type "user_search".
        list.getAdapter().getView(row(list, 2), null, list).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals("user_search", more.getStringExtra("search_type"));
        SearchActivity contacts = Robolectric.buildActivity(SearchActivity.class, more).setup().get();
        ListView all = contacts.findViewById(R.id.search_result_list);
        // That screen lists all four type-1 rows and no type-2 row of its own.
        waitFor(() -> count(all, 1) == 4);
        assertEquals(-1, row(all, 2));
    }

    @Test
    public void friendTabSearchesContactsOnlyAndKeepsTheKindsPanelHidden() throws Exception {
        withContacts("zed");
        // The channel's name also contains "zed", so the global search lists it as a type-19 row
        // beside the contact.
        backend.contacts.addChannel("zednews", "Zed News", "C9");
        // blockingFirst waits for the follow to complete before searching, so the channel row can
        // appear.
        ChannelManager.getSingleton().followChannel("zednews").blockingFirst();
        SearchActivity search = search("zed", 19);
        assertTrue(row(search.findViewById(R.id.search_result_list), 1) >= 0);
        search.findViewById(R.id.tv_search_friend).performClick();
        SearchActivity friends = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The screen opened from the friend tab hides ll_search_content from the start.
        assertEquals(View.GONE, friends.findViewById(R.id.ll_search_content).getVisibility());
        EditText input = friends.findViewById(R.id.global_search_input);
        input.setText("zed");
        ListView list = friends.findViewById(R.id.search_result_list);
        waitFor(() -> row(list, 1) >= 0);
        // Here the same key finds the contact but not the followed channel.
        assertEquals(-1, row(list, 19));
        input.setText("");
        // Clearing the input hides the result list, and the kinds panel stays hidden.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, friends.findViewById(R.id.ll_search_content).getVisibility());
    }

    @Test
    public void typedKeyFindsContactThenServerUserWhoIsAskedForFriendship() throws Exception {
        backend = new ContactsBackend("alice", "bob", "carol");
        // bob is a roster contact with the display name Carlos; carol has only a server profile
        // with the nickname Carol.
        backend.server.addRosterItem("alice", "bob@im.test", "Carlos");
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("carol").setNickname("Carol").build());
        ChatSessionCache.initDBHelper(RuntimeEnvironment.getApplication(), null, "alice", 1);
        waitFor(() -> UserManager.getInstance().contactersContainsKey("bob"));
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startSearchActivity(launcher, "global_search", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        // The friend tab queues an intent carrying search_type "user_search" and EXTRA_IS_CLASSIFY
        // true; this test checks the intent only and stays on the global screen.
        search.findViewById(R.id.tv_search_friend).performClick();
        Intent tab = shadowOf(search).getNextStartedActivity();
        assertEquals("user_search", tab.getStringExtra("search_type"));
        assertTrue(tab.getBooleanExtra("EXTRA_IS_CLASSIFY", false));

        ((EditText) search.findViewById(R.id.global_search_input)).setText("car");
        ListView list = search.findViewById(R.id.search_result_list);
        // The key must produce both a type-1 row and a type-17 row before the test goes on.
        waitFor(() -> row(list, 1) >= 0 && row(list, 17) >= 0);
        SearchResultItem contact = (SearchResultItem) list.getAdapter().getItem(row(list, 1));
        assertEquals("Carlos", contact.getDisplayName());
        list.getAdapter().getView(row(list, 1), null, list).performClick();
        // Tapping the type-1 row starts UserInfoActivity.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        list.getAdapter().getView(row(list, 17), null, list).performClick();
        // Tapping the type-17 row adds type-13 rows to the same list rather than opening a screen.
        waitFor(() -> row(list, 13) >= 0);
        assertEquals("Carol", ((SearchResultItem) list.getAdapter().getItem(row(list, 13))).getDisplayName());
        // Each call removes one recorded start, so the loop runs until none are left and the next
        // read sees only the action button's start.
        while (shadowOf(search).getNextStartedActivityForResult() != null) {
            // forget the starts so far
        }
        // It is the row's action button, not the row itself, that starts FriendValidationActivity
        // for a result.
        list.getAdapter().getView(row(list, 13), null, list).findViewById(R.id.btn_search_result_action).performClick();
        Intent validation = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(FriendValidationActivity.class.getName(), validation.getComponent().getClassName());
        FriendValidationActivity write = Robolectric.buildActivity(FriendValidationActivity.class, validation).setup().get();
        ((TextView) write.findViewById(R.id.et_validation_tips)).setText("Hi Carol");
        // tv_right on the validation screen sets its result intent, which the next line reads.
        write.findViewById(R.id.tv_right).performClick();
        // Hands that result back to the search screen in place of the system. The wait below then
        // expects a stanza queued for carol that holds the typed tip.
        shadowOf(search).receiveResult(validation, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        waitFor(() -> !backend.server.pendingStanzas("carol").isEmpty());
        assertTrue(backend.server.pendingStanzas("carol").get(0).contains("Hi Carol"));
    }

    @Test
    public void groupChannelAndBotRowsOpenTheGroupChatAndTheInfoScreens() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        WorkspaceStandIn workspace = new WorkspaceStandIn(backend.server);
        // Built only for its effect on the server and the workspace; no reference to it is kept.
        new GroupStandIn(backend.server, workspace);
        // Room zeta_team has alice and bob as members, and its subject "Zeta team" contains the
        // key.
        workspace.addRoom("zeta_team", "alice", "bob").info.put("subject", "Zeta team");
        backend.contacts.addChannel("zetanews", "Zeta News", "C7");
        backend.contacts.addBot("zetabot", "Zeta Bot", "B7");
        // Brings the rooms into GroupManager before searching, so the room can show as a row.
        GroupManager.getInstance().syncGroupsListInfo(0);
        ChannelManager.getSingleton().followChannel("zetanews").blockingFirst();
        BotManager.getSingleton().followBot("zetabot").blockingFirst();
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startSearchActivity(launcher, "global_search", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.global_search_input)).setText("zeta");
        ListView list = search.findViewById(R.id.search_result_list);
        // All three row types (3, 19 and 23) must be listed before any of them is tapped.
        waitFor(() -> row(list, 3) >= 0 && row(list, 19) >= 0 && row(list, 23) >= 0);

        list.getAdapter().getView(row(list, 3), null, list).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // aim_user holds the full group name that StringUtils derives from the simple name
        // zeta_team.
        assertEquals(app.im.utils.StringUtils.getGroupNameBySimpleName("zeta_team"), chat.getStringExtra("aim_user"));
        list.getAdapter().getView(row(list, 19), null, list).performClick();
        Intent channel = shadowOf(search).getNextStartedActivity();
        assertEquals(ChannelInfoActivity.class.getName(), channel.getComponent().getClassName());
        // The info screens read the id under these extra keys, which are used exactly as written.
        assertEquals("zetanews", channel.getStringExtra("12CFF710F2357181"));
        list.getAdapter().getView(row(list, 23), null, list).performClick();
        Intent bot = shadowOf(search).getNextStartedActivity();
        assertEquals(BotInfoActivity.class.getName(), bot.getComponent().getClassName());
        assertEquals("zetabot", bot.getStringExtra("40AD75F28615AD86"));
    }

    /** Channel messages show in secure mode only: four channels give three rows and "more", which lists all; a row opens the chat at its message. */
    @Test
    public void moreChannelMessagesInSecureModeListAllAndARowOpensTheChatAtIt() throws Exception {
        backend = BotInfoActivityTest.aliceWithBob();
        for (String c : new String[]{"tides", "tidal", "tidings", "tidy"}) {
            // Four channel sessions each get the same saved text, and every channel name contains
            // "tide".
            MessageManager.getInstance().saveMessage(MessageManager.generateOneTextMessage("low tide at six", "channel", c, "never_burn", null, null));
        }
        AKeyManager.getInstance().noWorkAKeySendScanMessage(); // as the main screen does: this device's software key
        // setSecMode returns whether the switch succeeded; the assertion stops the test early if
        // secure mode could not be turned on.
        assertTrue(AKeyManager.getInstance().setSecMode(RuntimeEnvironment.getApplication(), AKeyManager.SEC_MODE_ON));
        SearchActivity search = search("tide", 6);
        ListView list = search.findViewById(R.id.search_result_list);
        // Four channels match, but the global list shows three type-5 rows beside the type-6
        // "more" row that search() waited for.
        assertEquals(3, count(list, 5));
        list.getAdapter().getView(row(list, 6), null, list).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        // The "more" row starts another SearchActivity with search_type "ch-m-s", and that screen
        // lists all four rows.
        assertEquals("ch-m-s", more.getStringExtra("search_type"));
        SearchActivity all = Robolectric.buildActivity(SearchActivity.class, more).setup().get();
        ListView rows = all.findViewById(R.id.search_result_list);
        waitFor(() -> count(rows, 5) == 4);
        // The first row is captured before the tap, so that its name and unique id can be compared
        // with the extras of the chat it opens.
        SearchResultItem first = (SearchResultItem) rows.getAdapter().getItem(row(rows, 5));
        rows.getAdapter().getView(row(rows, 5), null, rows).performClick();
        Intent chat = shadowOf(all).getNextStartedActivity();
        assertEquals("channel", chat.getStringExtra("chat_type"));
        assertEquals(first.getName(), chat.getStringExtra("aim_user"));
        // The cast shows that these rows are SessionItem instances; msg_id carries the row's
        // unique id.
        assertEquals(((ak.im.module.SessionItem) first).getUniqueId(), chat.getStringExtra("msg_id"));
    }
}
