/*
 * Checks that a SlidingMenu attached to a plain activity opens at once on toggle(false) and closes
 * on toggle() once the main looper has run for 500 ms. It also checks that the open and close
 * listeners are each called once, in that order.
 */
package app.im.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    @Test
    public void toggleOpensAndClosesTheMenuAndTellsTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TextView(activity));
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMenu(new TextView(activity));
        menu.attachToActivity(activity, 1, true);
        List<String> heard = new ArrayList<>();
        menu.setOnOpenListener(() -> heard.add("open"));
        menu.setOnCloseListener(() -> heard.add("close"));

        // With false the menu shows right away, with no looper time needed.
        menu.toggle(false);
        assertTrue(menu.isMenuShowing());
        menu.toggle();
        // toggle() with no argument needs simulated time before the menu reports closed; 500 ms is
        // enough for that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(menu.isMenuShowing());
        // Exactly one entry per state change, in order, shows that neither listener fires twice.
        assertEquals(List.of("open", "close"), heard);
    }
}
