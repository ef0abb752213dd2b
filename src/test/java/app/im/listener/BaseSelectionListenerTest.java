/*
 * Checks that BaseSelectionListener records picks in the shared UserManager selection. Single
 * choice keeps only the latest pick, and finishing clears it. Multi choice adds a user once,
 * removes it on deselect, and keeps its picks after finishing.
 */
package app.im.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.im.sdk.manager.UserManager;

@RunWith(RobolectricTestRunner.class)
public class BaseSelectionListenerTest {

    @Test
    public void singleChoiceKeepsTheLastPickAndClosingClearsIt() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty braces make an anonymous subclass, and true selects single choice, so the
        // second pick replaces the first.
        BaseSelectionListener single = new BaseSelectionListener(picker, true) { };
        UserManager users = UserManager.getInstance();
        single.callback("a@im.test", true);
        single.callback("b@im.test", true);
        assertFalse(users.isUserSelected("a@im.test"));
        assertTrue(users.isUserSelected("b@im.test"));
        single.finishActivityAndClearSelectedData();
        assertTrue(picker.isFinishing());
        assertFalse(users.isUserSelected("b@im.test"));
    }

    @Test
    public void multiChoiceAddsOnceAndRemovesOnDeselect() {
        BaseSelectionListener multi = new BaseSelectionListener(null) { };
        UserManager users = UserManager.getInstance();
        multi.callback("c@im.test", true);
        multi.callback("c@im.test", true);
        multi.callback("c@im.test", false);
        assertFalse(users.isUserSelected("c@im.test"));
        multi.callback("d@im.test", true);
        multi.finishActivityAndClearSelectedData();
        assertTrue(users.isUserSelected("d@im.test"));
        // UserManager is one shared instance, so the remaining pick is cleared by hand to keep it
        // out of other tests.
        users.clearSelectedUserList();
    }
}
