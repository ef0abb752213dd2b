/*
 * Seeds alice with 10 points and opens FortuneDetailActivity from the main screen's top-right
 * text. Once the balance loads, it adds a -4 entry on the server and pulls to refresh. It then
 * checks the new balance of 6, that the newer entry is listed first and that the refresh indicator
 * stopped. The backend is stopped in finally, so a failed assertion still shuts it down.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.IdRes2;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The points details: opened by the main screen's right text, reloaded by a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class FortuneDetailActivityTest {

    @Test
    public void showsThePointsAndReloadsThemOnAPull() throws Exception {
        BackendStandIn backend = Screens.startBackend("alice", "secret");
        try {
            backend.getPoints().add("alice", 10, "Daily sign-in");
            MainActivity main = Screens.logInToMain();
            main.findViewById(IdRes2.topRightTV).performClick(); // shown only on a fortune tab, which this build lacks
            FortuneDetailActivity screen = Robolectric.buildActivity(FortuneDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            TextView total = screen.findViewById(IdRes2.points_total);
            ListView list = screen.findViewById(IdRes2.points_list);
            // The points load asynchronously, so the test polls until the balance text reads 10.
            Screens.waitFor("balance", () -> "Balance: 10 points".contentEquals(total.getText()));

            backend.getPoints().add("alice", -4, "Mall order");
            PullRefreshLayout refresh = screen.findViewById(IdRes2.points_refresh);
            // The pull triggers a new fetch from the server, and the list grows from one entry to
            // two.
            refresh.pullToRefresh();
            Screens.waitFor("reloaded", () -> list.getAdapter().getCount() == 2);
            assertEquals("Balance: 6 points", total.getText().toString());
            // Item 0 is the -4 entry added last. Its string form ends with the amount and the
            // description, separated by two spaces.
            assertTrue(list.getAdapter().getItem(0).toString().endsWith("-4  Mall order"));
            // The refresh indicator must be off again once the reload has finished.
            assertFalse(refresh.isRefreshing());
        } finally {
            Screens.stopBackend(backend);
        }
    }
}
