/*
 * Drives the add-friend flow end to end under Robolectric. A ContactsBackend seeded with bob's
 * profile answers the search that AddUserActivity starts for a result. DisplaySearchInfoActivity
 * lists the match, its avatar opens UserInfoActivity, and a click on the row sends the name back
 * to the add screen. The backend field is set inside the test and stopped by the @After method.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.im.ContactsBackend;
import app.im.R;
import app.im.Screens;

/** The add-friend screen's "find users": the server's matches listed, a profile opened, one picked. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySearchInfoActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aUserFoundIsPickedIntoTheAddFriendScreen() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        // Bob's profile is put so the server's search for "bob" has exactly one match to return.
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby").build());
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        EditText name = add.findViewById(R.id.et_add_user_name);
        name.setText("bob");
        add.findViewById(R.id.btn_find_user).performClick();
        // The search screen is started for a result. The captured intent builds the pick screen
        // and is also the request that receiveResult answers at the end.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        DisplaySearchInfoActivity pick = Robolectric.buildActivity(DisplaySearchInfoActivity.class, asked.intent).setup().get();
        ListView list = pick.findViewById(R.id.lv_search_info);
        // The list fills asynchronously from the backend, so this polls until exactly one row
        // exists.
        Screens.waitFor("bob found", () -> list.getAdapter().getCount() == 1);
        // A ListView has no child views until it is measured and laid out, so without these two
        // calls getChildAt(0) would return null. The 720 by 1000 size only needs to be large
        // enough to hold the row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);

        list.getChildAt(0).findViewById(R.id.iv_search_info_avatar).performClick();
        Intent profile = shadowOf(pick).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the full address in the im.test domain, not the bare name
        // that was typed.
        assertEquals("bob@im.test", profile.getStringExtra("aim_user"));

        // The field is cleared first, so the last assertion proves the name came back through the
        // result rather than from the earlier typing.
        name.setText("");
        list.getChildAt(0).performClick();
        // Activities built separately by Robolectric do not pass results to each other, so the
        // pick screen's result code and intent are handed to the add screen by hand.
        shadowOf(add).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("bob", name.getText().toString());
    }
}
