package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ak.event.SupportChannelEvent;
import ak.view.AKSwitchBtn;
import app.im.utils.EventBusHelper;
import app.im.ContactsBackend;
import app.im.IdRes2;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import stubs.server.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class BotInfoActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private BotInfoActivity open(String bot) throws Exception {
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startBotInfoActivity(launcher, bot);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(BotInfoActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void followThenStickThenEnterChat() throws Exception {
        backend = new ContactsBackend("alice");
        ContactsStandIn.Followable weather = backend.contacts.addBot("weather", "Weather", "B100");
        weather.about = "Daily forecast";
        BotInfoActivity screen = open("weather");
        waitFor(() -> "Weather".equals(text(screen, IdRes2.tv_bot_name)));
        assertEquals("Bot ID:B100", text(screen, IdRes2.tv_bot_id));
        assertEquals("Daily forecast", text(screen, IdRes2.tv_bot_introduce_content));
        assertEquals("Follow", text(screen, IdRes2.btn_x));

        screen.findViewById(IdRes2.btn_x).performClick();
        waitFor(() -> "Open chat".equals(text(screen, IdRes2.btn_x)));
        assertTrue(weather.followers.containsKey("alice"));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.rl_stick).getVisibility());

        ((AKSwitchBtn) screen.findViewById(IdRes2.tb_stick_bot)).setChecked(true);
        waitFor(() -> weather.followers.get("alice") > 0);

        screen.findViewById(IdRes2.btn_x).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("app.im.ui.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("bot", chat.getStringExtra("chat_type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenClosesWhenTheLicenceDropsBotsAndOfflineLookUpSaysSo() throws Exception {
        BotInfoActivity screen = open("weather");
        waitFor(() -> "offline".equals(ShadowToast.getTextOfLatestToast()));
        EventBusHelper.sendEvent(new SupportChannelEvent());
        waitFor(screen::isFinishing);
    }

    @Test
    public void forceFollowedBotCannotBeUnfollowed() throws Exception {
        backend = new ContactsBackend("alice");
        ContactsStandIn.Followable news = backend.contacts.addBot("news", "News", "B200");
        news.forceFollow = true;
        news.followers.put("alice", 0L);
        BotInfoActivity screen = open("news");
        waitFor(() -> "Open chat".equals(text(screen, IdRes2.btn_x)));
        screen.findViewById(IdRes2.iv_other_op).performClick();
        Button unfollow = ShadowDialog.getLatestDialog().findViewById(IdRes2.btn_unfollow);
        assertFalse(unfollow.isEnabled());
        unfollow.performClick();
        assertEquals("This cannot be unfollowed.", ShadowToast.getTextOfLatestToast());
        assertTrue(news.followers.containsKey("alice"));
    }
}
