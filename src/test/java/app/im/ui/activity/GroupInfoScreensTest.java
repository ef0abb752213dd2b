package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;
import stubs.server.GroupStandIn;

/** Alice's group chat follows the group, and its settings screen shows and changes it (rooms on the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoScreensTest {
    private static final String CLUB = "club@conference.acme.test";

    private BackendStandIn backend;
    private GroupStandIn groups;

    @Before
    public void start() throws Exception {
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme").addAccount("alice", "secret")
                .addAccount("bob", "b").addAccount("carol", "c").pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        groups = backend.getGroups();
        backend.getWorkspace().addRoom("club", "bob", "alice", "carol").info.put("subject", "Book club");
    }

    @After
    public void stop() {
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
        ChatSessionCache.destroy();
    }

    /** Logs alice in from the launcher, then the post-login steps: her database, messages, groups. */
    private void logIn() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        AKeyLauncherLoginTest.chooseEnterprise(launcher, "acme");
        AKeyLauncherLoginTest.typeAndSignIn(launcher, "alice", "secret");
        Screens.waitFor("login", launcher::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        GroupManager.getInstance().syncGroupsListInfo(0);
    }

    private GroupChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("aim_user", CLUB).putExtra("chat_type", "group");
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    @Test
    public void theOpenChatFollowsTheOwnersChanges() throws Exception {
        logIn();
        GroupChatActivity chat = openChat();
        TextView title = chat.findViewById(R.id.tv_title_back);
        EditText input = chat.findViewById(R.id.chat_content);
        assertEquals("Book club", title.getText().toString());
        assertTrue(input.isEnabled());

        assertEquals("success", backend.getWorkspace().update("club", "bob", "subject", "Readers"));
        assertEquals("success", backend.getWorkspace().update("club", "bob", "only_owner_voice", "true"));
        Screens.waitFor("title", () -> "Readers".equals(title.getText().toString()) && !input.isEnabled());
        assertEquals("Only the owner and managers may speak in this group", input.getHint().toString());
    }

    @Test
    public void aKickedMembersChatCloses() throws Exception {
        logIn();
        GroupChatActivity chat = openChat();
        assertFalse(chat.isFinishing());
        assertEquals("success", groups.kick("club", "bob", "alice"));
        Screens.waitFor("chat closed", chat::isFinishing);
    }
}
