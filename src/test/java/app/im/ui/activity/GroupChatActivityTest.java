/*
 * Renders the group chat screen with native graphics and checks that its background is a drawable
 * keyed to the logged-in username and drawn as a watermark. The test prepares alice's chat
 * database and the message manager, asks ActivityNavigator to open a group chat from a plain
 * activity, and builds GroupChatActivity from the intent it recorded. The drawable is then painted
 * into a 360 by 640 bitmap, and sampled pixels are compared with the chat colour.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.MessageManager;
import ak.view.ChatBackgroundDrawable;
import app.im.R;
import app.im.Screens;
import app.im.utils.ActivityNavigator;

/** The group chat screen's background: the chat colour with the account's name as a watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatActivityTest {

    @After
    public void close() {
        // Undoes the initDBHelper call made in the test, so later tests do not start with alice's
        // chat database already set up.
        ChatSessionCache.destroy();
    }

    @Test
    public void aGroupChatOpensOnTheWatermarkedBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        AppConfigManager.getInstance().setUsername("alice");
        // as a new group's chat is opened (CreateGroupTask)
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityNavigator.startChatActivity((android.content.Context) from, "team@conference.acme.test", null, "group", null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, next).setup().get();
        assertEquals("group", chat.chatType);
        // The background is set after the screen is built, so the test polls for the drawable
        // before casting it.
        Screens.waitFor("background", () -> chat.chatBackgroundView.getBackground() instanceof ChatBackgroundDrawable);
        ChatBackgroundDrawable background = (ChatBackgroundDrawable) chat.chatBackgroundView.getBackground();
        assertEquals("alice", background.getKey());

        // The bounds are set to the bitmap's size so the drawable fills the whole canvas it draws
        // on.
        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 360, 640);
        background.draw(new Canvas(shot));
        int plain = app.getColor(R.color.chat_bg);
        // Every second column of every second row is sampled, 180 by 320 = 57,600 pixels in all,
        // each counted as marked or clear.
        int marked = 0, clear = 0;
        for (int y = 0; y < 640; y += 2) {
            for (int x = 0; x < 360; x += 2) {
                if (shot.getPixel(x, y) != plain) marked++; else clear++;
            }
        }
        // More than 100 marked samples proves a watermark is drawn, and more clear than marked
        // ones shows that most of the background keeps the plain chat colour.
        assertTrue("the watermark is drawn over the chat colour", marked > 100 && clear > marked);
    }
}
