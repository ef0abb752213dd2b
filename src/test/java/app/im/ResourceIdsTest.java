/*
 * Checks that the ids in RawIds and DrawableIds resolve to resources with the same entry names,
 * and that one drawable id loads.
 */
package app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric holders that built code reads name real resources of the same name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsNameTheirResources() {
        // Entry names come from the application's real resource table.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("noise", res.getResourceEntryName(RawIds.noise));
        assertEquals("call_ringtone", res.getResourceEntryName(RawIds.call_ringtone));
        assertEquals("sign_banner", res.getResourceEntryName(DrawableIds.sign_banner));
        assertEquals("transition_two", res.getResourceEntryName(DrawableIds.transition_two));
        // Only loading is checked here, not the entry name.
        assertNotNull(res.getDrawable(DrawableIds.transition_four, null));
    }
}
