package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** Adding a contact by phone number: main screen → add friend → by phone number. */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneActivityTest {

    /**
     * Replaced before every test and stopped after it; the contacts part holds the profiles that
     * phone searches match, and the XMPP part holds the stanzas waiting for each user.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret", "bob", "secret-b");
        // The phone on this profile is what a number search must match; the nickname is what the
        // result row shows.
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby")
                .setPhone("13800001111").build());
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /**
     * Walks the full navigation path, building each screen from the intent started by the one
     * before it, then types the number and searches.
     */
    private AddPhoneActivity search(String phone) throws Exception {
        MainActivity main = Screens.logInToMain();
        main.findViewById(R.id.more_btn).performClick();
        // The add-friend entry sits in a popup window opened by the more button, not in the
        // activity's own layout.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_friend).performClick();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.tv_add_by_phone).performClick();
        AddPhoneActivity screen = Robolectric.buildActivity(AddPhoneActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_add_phone)).setText(phone);
        screen.findViewById(R.id.btn_add_phone_search).performClick();
        // The search-all link is expected to become visible once a result is shown, whether or not
        // anyone was found, so both tests can wait on it.
        Screens.waitFor("result shown", () -> screen.findViewById(R.id.tv_add_phone_search_all).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void theUserWithThatPhoneIsFoundAndAskedToBeAFriend() throws Exception {
        AddPhoneActivity screen = search("13800001111");
        LinearLayout rows = screen.findViewById(R.id.ll_add_phone_result);
        assertEquals("Bobby", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_add_phone_name)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_add_phone_add).performClick();
        // Clicking add opens a validation screen for a result instead of sending the request at
        // once.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FriendValidationActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The note typed on the validation screen comes back under ver_tips_key and is expected to
        // travel inside the friend request.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("ver_tips_key", "Alice from the fair"));
        Screens.waitFor("request sent", () -> !backend.getXmpp().pendingStanzas("bob").isEmpty());
        assertTrue(backend.getXmpp().pendingStanzas("bob").get(0).contains("Alice from the fair"));
    }

    @Test
    public void anUnknownNumberFindsNobodyAndOffersTheSearchOfAllUsers() throws Exception {
        AddPhoneActivity screen = search("13900002222");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_add_phone_none).getVisibility());
        // An empty result adds no rows at all, not an empty row.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ll_add_phone_result)).getChildCount());
        screen.findViewById(R.id.tv_add_phone_search_all).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The unmatched number is handed on unchanged as the key for a general user search.
        assertEquals("user_search", search.getStringExtra("search_type"));
        assertEquals("13900002222", search.getStringExtra("search_key"));
    }
}
