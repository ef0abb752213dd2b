/*
 * Exercises the channel info screen, reusing the helpers of BotInfoActivityTest for search, avatar
 * and QR code, sticking, recommending, clearing history and unfollowing. Other tests check three
 * things: Follow does nothing before any channel has loaded, following reveals the organisation
 * page and the article history, and a channel marked not open cannot be recommended. The teardown
 * matches BotInfoActivityTest's, because aliceWithBob opens the database and sets the login
 * server.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.ChannelManager;
import ak.view.AKSwitchBtn;
import app.im.ContactsBackend;
import app.im.IdRes2;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import stubs.server.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
        ChatSessionCache.destroy();
        ak.im.sdk.manager.AppConfigManager.getInstance().getmLoginCfg().setServer(null);
    }

    /**
     * Starts the screen through the app's navigator and builds it from that intent, so the channel
     * name extra arrives as it would in the app.
     */
    private ChannelInfoActivity open(String channel) throws Exception {
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startChannelInfoActivity(launcher, channel);
        return Robolectric.buildActivity(ChannelInfoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarQrStickRecommendClearHistoryAndUnfollowOfAChannelFoundBySearch() throws Exception {
        backend = BotInfoActivityTest.aliceWithBob();
        // A second followed channel gives the stick step something to overtake.
        backend.contacts.addChannel("almanac", "Almanac", "C1");
        ContactsStandIn.Followable tides = backend.contacts.addChannel("tides", "Tides", "C30");
        tides.avatar = "http://127.0.0.1:1/tides.png";
        ChannelManager.getSingleton().followChannel("almanac").blockingFirst();
        ChannelManager.getSingleton().followChannel("tides").blockingFirst();
        ChannelInfoActivity screen = SearchActivityTest.openFromSearch("tid", 19, ChannelInfoActivity.class);
        waitFor(() -> "Tides".equals(text(screen, IdRes2.tv_channel_name)));

        screen.findViewById(IdRes2.circleImageView).performClick();
        assertEquals(tides.avatar, shadowOf(screen).getNextStartedActivity().getStringExtra("image_uri"));
        screen.findViewById(IdRes2.iv_channel_qr_code).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Same scheme as the bot QR code, with channelinfo and the channel's name.
        assertEquals("akeychat:channelinfo:tides", qr.content);

        // stuck: first among the followed channels (the news tab's order)
        ((AKSwitchBtn) screen.findViewById(IdRes2.tb_stick_channel)).setChecked(true);
        // Polled because the stick request is asynchronous; the followed list is reordered once it
        // completes.
        waitFor(() -> "tides".equals(ChannelManager.getSingleton().getFollowedChannels().get(0).name));
        // Sticking makes the follower entry positive, as it does for bots.
        assertTrue(tides.followers.get("alice") > 0);

        // The recommendation names the channel by its Channel ID.
        assertTrue(BotInfoActivityTest.recommendToBob(screen, backend).contains("C30"));

        // The chat type is channel here, where the bot test used bot.
        BotInfoActivityTest.chatWith("tides", "channel");
        BotInfoActivityTest.more(screen, IdRes2.btn_clear);
        assertFalse(BotInfoActivityTest.hasSession("tides"));

        BotInfoActivityTest.chatWith("tides", "channel");
        BotInfoActivityTest.more(screen, IdRes2.btn_unfollow);
        waitFor(() -> "Follow".equals(text(screen, IdRes2.btn_x)) && !BotInfoActivityTest.hasSession("tides"));
        assertFalse(tides.followers.containsKey("alice"));
    }

    @Test
    public void followTappedBeforeAnyChannelIsShownDoesNothing() throws Exception {
        backend = new ContactsBackend("alice");
        // No channel by this name exists, so nothing ever loads; tapping Follow must neither close
        // the screen nor fail.
        ChannelInfoActivity screen = open("nosuch");
        screen.findViewById(IdRes2.btn_x).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void followThenSeeOrganisationAndArticles() throws Exception {
        backend = new ContactsBackend("alice");
        ContactsStandIn.Followable daily = backend.contacts.addChannel("daily", "Daily News", "C7");
        daily.organization = "News Dept.";
        daily.about = "What happened today";
        // Published in this order; the article list shows the later one first.
        daily.publish("Rain tomorrow", "");
        daily.publish("Bridge reopens", "");
        ChannelInfoActivity screen = open("daily");
        waitFor(() -> "Follow".equals(text(screen, IdRes2.btn_x)));
        // The channel label has a space after the colon.
        assertEquals("Channel ID: C7", text(screen, IdRes2.tv_channel_id));
        screen.findViewById(IdRes2.btn_x).performClick();
        waitFor(() -> "Open chat".equals(text(screen, IdRes2.btn_x)));
        assertTrue(daily.followers.containsKey("alice"));

        // The organisation page takes its name and intro text from the channel's organization and
        // about fields.
        screen.findViewById(IdRes2.ll_channel_org).performClick();
        Intent org = shadowOf(screen).getNextStartedActivity();
        ChannelOrgIntroActivity intro = Robolectric.buildActivity(ChannelOrgIntroActivity.class, org).setup().get();
        assertEquals("News Dept.", text(intro, IdRes2.tv_org_name));
        assertEquals("What happened today", text(intro, IdRes2.tv_org_intro));

        screen.findViewById(IdRes2.tv_check_history).performClick();
        Intent articles = shadowOf(screen).getNextStartedActivity();
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, articles).setup().get();
        // Waits for the end-of-list row, which appears once loading is done.
        waitFor(() -> Screens.texts(list.findViewById(IdRes2.rv_articles)).contains("No more"));
        List<String> rows = Screens.texts(list.findViewById(IdRes2.rv_articles));
        // Rows that contain any digit are dropped before comparing, leaving the titles and the end
        // row.
        assertEquals(List.of("Bridge reopens", "Rain tomorrow", "No more"), rows.stream()
                .filter(t -> !t.matches(".*\\d.*")).collect(Collectors.toList()));
        // The title bar shows the channel's name.
        assertEquals("Daily News", text(list, IdRes2.tv_title_back));
    }

    @Test
    public void unshareableChannelIsNotRecommended() throws Exception {
        backend = new ContactsBackend("alice");
        // Setting open to false marks the channel as not shareable.
        backend.contacts.addChannel("hr", "HR", "C8").open = false;
        ChannelInfoActivity screen = open("hr");
        waitFor(() -> "HR".equals(text(screen, IdRes2.tv_channel_name)));
        screen.findViewById(IdRes2.iv_other_op).performClick();
        Button recommend = ShadowDialog.getLatestDialog().findViewById(IdRes2.btn_recommend);
        assertFalse(recommend.isEnabled());
        // As with the force-followed bot, the disabled button still runs its listener, which
        // answers with a toast.
        recommend.performClick();
        assertEquals("This cannot be recommended to others.", ShadowToast.getTextOfLatestToast());
    }
}
