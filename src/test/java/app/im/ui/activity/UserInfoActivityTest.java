package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ak.im.service.AKCoreService;
import app.im.ContactsBackend;
import app.im.R;
import app.im.Screens;
import app.im.utils.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private UserInfoActivity open(String jid) throws Exception {
        Activity launcher = Screens.startLauncher();
        // Robolectric hands a bound screen the service's binder only when told which it is
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(launcher, AKCoreService.class), Robolectric.setupService(AKCoreService.class).onBind(null));
        ActivityNavigator.startUserInfoActivity(launcher, jid);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // forget the launcher's start
        }
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void strangerProfileComesFromServerAndAddSendsFriendRequest() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby")
                .setRegion("Paris").setSignature("Bonjour").setAkeyId("B-42").setGender("Male")
                .addDepartments("Sales (manager)").setRoleId("r1")
                .setRole(Akeychat.RoleSyncResponse.newBuilder().setId("r1").setName("Officer")
                        .setHeadShotSwitch(true).setHeadShotName("Verified officer")).build());
        UserInfoActivity screen = open("bob@" + ContactsBackend.DOMAIN);
        waitFor(() -> "Bobby".equals(text(screen, R.id.user_nickname_txt)));
        assertEquals("Paris", text(screen, R.id.user_location_txt));
        assertEquals("Bonjour", text(screen, R.id.tv_signature));
        assertEquals("Sales (manager)", text(screen, R.id.user_org_txt));
        waitFor(() -> "Verified officer".equals(text(screen, R.id.identification_txt)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adduser_btn).getVisibility());

        screen.findViewById(R.id.adduser_btn).performClick();
        waitFor(() -> screen.isFinishing() && !backend.server.pendingStanzas("bob").isEmpty());
        assertEquals("none", backend.server.rosterSubscription("alice", "bob@im.test"));
        assertTrue(backend.server.pendingStanzas("bob").get(0).contains("subscribe"));
    }

    @Test
    public void userUnknownToServerGetsRequestWrittenByHand() throws Exception {
        backend = new ContactsBackend("alice", "carol");
        UserInfoActivity screen = open("carol@" + ContactsBackend.DOMAIN);
        screen.findViewById(R.id.adduser_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent validation = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FriendValidationActivity.class.getName(), validation.getComponent().getClassName());

        FriendValidationActivity write = Robolectric.buildActivity(FriendValidationActivity.class, validation).setup().get();
        ((TextView) write.findViewById(R.id.et_validation_tips)).setText("Met at the fair");
        write.findViewById(R.id.tv_right).performClick();
        shadowOf(screen).receiveResult(validation, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        waitFor(() -> !backend.server.pendingStanzas("carol").isEmpty());
        assertTrue(backend.server.pendingStanzas("carol").get(0).contains("Met at the fair"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactRemarkIsStoredOnServerAndRefusedRemarkLeavesItUnset() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        backend.server.addRosterItem("alice", "bob@im.test", "Bob");
        waitFor(() -> ak.im.sdk.manager.UserManager.getInstance().contactersContainsKey("bob"));
        UserInfoActivity screen = open("bob@" + ContactsBackend.DOMAIN);
        assertEquals("Set a remark", text(screen, R.id.nickname_remark_txt));

        screen.findViewById(R.id.ll_remark).performClick();
        Intent mod = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(8, mod.getIntExtra("mod_type", 0));
        shadowOf(screen).receiveResult(mod, Activity.RESULT_OK, new Intent().putExtra("nicknameremark", "Bob from sales"));
        waitFor(() -> "Bob from sales".equals(text(screen, R.id.nickname_remark_txt)));
        assertEquals("Bob from sales", backend.contacts.remark("alice", "bob@im.test"));

        backend.server.stop();
        shadowOf(screen).receiveResult(mod, Activity.RESULT_OK, new Intent().putExtra("nicknameremark", "Boss"));
        waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bob from sales", text(screen, R.id.nickname_remark_txt));
    }

    /** A contact's profile: the shown phone's popup calls or texts, the avatar opens the picture, the top icon more info. */
    @Test
    public void contactsPhonePopupAvatarAndMoreInfoOpenTheirScreens() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        backend.server.addRosterItem("alice", "bob@im.test", "Bob");
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setPhone("5550101")
                .setShowPhone(true).setAvatarUrl("avatar-bob").build());
        waitFor(() -> ak.im.sdk.manager.UserManager.getInstance().contactersContainsKey("bob"));
        // the search of the server's users (SearchActivity, add friend) tells the app bob's profile
        ak.im.sdk.manager.UserManager.getInstance().queryUsersFromServer("bob", false);
        UserInfoActivity screen = open("bob@" + ContactsBackend.DOMAIN);
        assertEquals("5550101", text(screen, R.id.user_cellphone_txt));

        screen.findViewById(R.id.user_cellphone_txt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());
        screen.findViewById(R.id.user_cellphone_txt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_sms).performClick();
        assertEquals("smsto:5550101", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.user_avatar_img).performClick();
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("image_uri").endsWith("avatar-bob"));
        screen.findViewById(R.id.iv_other_opt_translucent).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoreUserInfoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("bob@" + ContactsBackend.DOMAIN, more.getStringExtra("aim_user"));
    }
}
