package app.im.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import app.im.ContactsBackend;
import app.im.R;
import app.im.ui.activity.ProfileActivity;

/** Which profile a tap on a contact or group member row opens. */
@RunWith(RobolectricTestRunner.class)
public class UserClickListenerTest {

    private ContactsBackend backend;
    private Activity screen;

    @Before
    public void start() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // The second test stores group team in RAM and database, and leaving it would carry it
        // into later tests.
        GroupManager.getInstance().quitGroup("team");
        backend.stop();
    }

    /** A row whose name view carries tag. */
    private View row(Object tag) {
        FrameLayout row = new FrameLayout(screen);
        TextView name = new TextView(screen);
        name.setId(R.id.contact_name_txt);
        name.setTag(tag);
        // The tag sits on the child with the id the listener looks up, not on the row that is
        // passed to onClick.
        row.addView(name);
        return row;
    }

    @Test
    public void myOwnRowOpensMyProfileScreen() {
        // No group name is given, so the tagged user alone decides the target.
        new UserClickListener(screen, null).onClick(row(UserManager.getInstance().getUserMe()));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aGroupThatHidesMembersOpensNothingForAPlainMember() {
        Group group = new Group();
        group.setName("team@conference.im.test");
        group.setSimpleName("team");
        group.setOwner("bob@im.test");
        // With this flag set to true and bob as owner, the app's own user is a plain member, so
        // tapping bob opens nothing.
        group.setInfo("forbidden_check_mem_info", "true");
        GroupManager.getInstance().addGroupIntoRamAndDB(group);
        GroupUser member = new GroupUser();
        member.setUser(UserManager.getInstance().getUserByName("bob", true));
        new UserClickListener(screen, "team@conference.im.test").onClick(row(member));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
