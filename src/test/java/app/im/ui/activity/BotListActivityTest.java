/*
 * Checks that the bot list shows only the bots the user follows, ordered by name, with section
 * letters for the index, and that tapping a row or the search icon starts the right screen. Three
 * bots are added and two are followed, so the adapter should hold two rows.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.im.ContactsBackend;
import app.im.IdRes2;
import app.im.Screens;
import app.im.ui.view.BotListAdapter;

@RunWith(RobolectricTestRunner.class)
public class BotListActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    @Test
    public void followedBotsSortedByNameAndOpenOnTap() throws Exception {
        backend = new ContactsBackend("alice");
        // zeta is added first yet ends up in the second row, so the order does not come from
        // insertion.
        backend.contacts.addBot("z", "zeta", "B1").followers.put("alice", 0L);
        backend.contacts.addBot("a", "Alpha", "B2").followers.put("alice", 0L);
        backend.contacts.addBot("n", "Nobody follows", "B3");
        BotListActivity screen = Robolectric.buildActivity(BotListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes2.rv);
        waitFor(() -> list.getAdapter() != null);
        BotListAdapter adapter = (BotListAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Section Z starts at row 1. N has no row because the unfollowed bot is not listed, so the
        // lookup gives -1.
        assertEquals(1, adapter.getPositionForSection('Z'));
        assertEquals(-1, adapter.getPositionForSection('N'));
        // Also writes a screenshot under target for inspection.
        Screens.savePng(screen, "target/bot-list.png");
        View first = list.getChildAt(0);
        // A row shows its section letter followed by the bot's name.
        assertEquals(Arrays.asList("A", "Alpha"), Screens.texts(first));
        first.performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        // The info screen receives the bot's name under this extra key.
        assertEquals("a", info.getStringExtra("40AD75F28615AD86"));

        screen.findViewById(IdRes2.iv_title_search).performClick();
        assertEquals("l_b_search", shadowOf(screen).getNextStartedActivity().getStringExtra("search_type"));
    }
}
