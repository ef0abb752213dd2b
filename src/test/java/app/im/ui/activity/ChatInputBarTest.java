/*
 * Tests the chat screen's input bar in a one-to-one chat opened on a fresh message database. It
 * covers the face panel with its emoji, face and own-emoticon pages, the hold-to-record voice
 * button with its timer, hints and limits, and the hint shown to muted members. The panel pages
 * live in a ViewPager, so shownPage lays the window out at a fixed size and picks the child
 * aligned with the pager's scroll position. The voice tests send touches by hand and advance the
 * main looper with idle, so recording lengths come from simulated time. The emoticon test
 * registers the test object on the event bus to capture the selection.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ak.db.ChatSessionCache;
import ak.event.EmoticonSelectedEvent;
import ak.im.module.ChatMessage;
import ak.im.module.Emoticon;
import ak.im.sdk.manager.EmoticonManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.Screens;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;

/** The chat's input bar: the face panel (emoji, faces, own emoticons), voice recording, input modes. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputBarTest {

    /**
     * Filled by onEvent while the test object is registered on the event bus; only the emoticon
     * test registers it.
     */
    private final List<EmoticonSelectedEvent> picked = new ArrayList<>();

    /**
     * Public so the event bus can call it; records each emoticon selection.
     */
    public void onEvent(EmoticonSelectedEvent event) {
        picked.add(event);
    }

    @After
    public void close() {
        // Each test opens its own database in openChat.
        ChatSessionCache.destroy();
    }

    private static ChatActivity openChat() {
        Application app = RuntimeEnvironment.getApplication();
        // The database and MessageManager are set up before the chat activity is built.
        ChatSessionCache.initDBHelper(app, null, "alice", 86);
        MessageManager.getInstance().init(app, ChatSessionCache.getDataBaseHelper());
        // aim_user names the peer, and chat_type single makes it a one-to-one chat.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("aim_user", "bob@acme.test").putExtra("chat_type", "single");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The grid of the pager's page on show, after a layout pass. */
    private static GridView shownPage(ChatActivity chat) {
        View root = chat.getWindow().getDecorView();
        // Without a measure and layout pass the pager's children have no positions, so no child
        // would match the scroll offset.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ViewPager pager = chat.findViewById(R.id.vp_contains);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's horizontal scroll;
            // for example, a scroll of 0 picks the child at left 0.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (GridView) pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static void tapCell(GridView grid, int position) {
        // The position also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void facePanelTypesEmojiAndFacesAndTheDeleteKeyRemovesThemWhole() throws Exception {
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.chat_content);
        chat.findViewById(R.id.chat_emoji_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_facechoose).getVisibility());

        GridView emoji = shownPage(chat);
        // The first cell types one emoji, which may take more than one character; the last cell is
        // the delete key, which removes it whole and leaves the input empty.
        tapCell(emoji, 0);
        String first = input.getText().toString();
        assertTrue(first.length() > 0);
        tapCell(emoji, emoji.getAdapter().getCount() - 1);
        assertEquals("", input.getText().toString());

        // Switches the panel to the faces page.
        chat.findViewById(R.id.iv_asim_image).performClick();
        input.setText("hi");
        // Puts the caret after the two typed characters, so the face is appended.
        input.setSelection(2);
        tapCell(shownPage(chat), 0);
        // A face goes in as its bracketed text, with one ImageSpan drawing the picture; the delete
        // key then removes all of that text at once.
        assertEquals("hi[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        GridView faces = shownPage(chat);
        tapCell(faces, faces.getAdapter().getCount() - 1);
        assertEquals("hi", input.getText().toString());
        // typed text shows the send button in the plus button's place
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_normal_sendbtn).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_add_more_btn).getVisibility());
    }

    @Test
    public void emoticonTabSendsAnOwnEmoticonAndItsAddTileOpensTheManager() throws Exception {
        // Writes a real 40-by-40 PNG at the path the emoticon manager uses for this key, so the
        // page has an image to load.
        java.io.File png = new java.io.File(FileUtils.getEmoticonPath("cat-key"));
        png.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Emoticon own = new Emoticon();
        own.setUrl("cat-key");
        own.setTime(5);
        EmoticonManager.Companion.getInstance().getCurrentEmoticon().put("cat-key", own);
        ChatActivity chat = openChat();
        // Registered only after the chat opens. The finally block always unregisters and empties
        // the shared emoticon map, so later tests do not see this state.
        EventBusHelper.register(this);
        try {
            chat.findViewById(R.id.chat_emoji_btn).performClick();
            chat.findViewById(R.id.iv_emoticon_img).performClick();
            GridView page = shownPage(chat);
            // Two cells: the add tile at 0 and the one own emoticon at 1.
            assertEquals(2, page.getAdapter().getCount());
            tapCell(page, 1);
            assertEquals(FileUtils.getEmoticonPath("cat-key"), picked.get(0).path);
            // the chat sends it as a picture message
            Screens.waitFor("sent", () -> !chat.msgAdapter.getMessages().isEmpty());
            assertEquals("image", chat.msgAdapter.getMessages().get(0).getType());
            tapCell(page, 0);
            assertEquals(EmoticonManagerActivity.class.getName(),
                    shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBusHelper.unregister(this);
            EmoticonManager.Companion.getInstance().getCurrentEmoticon().clear();
        }
    }

    /**
     * A single-pointer event at x 10 and the given y; a negative y lies above the view, which is
     * how a swipe up is produced.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    private static String text(ChatActivity chat, int id) {
        return ((TextView) chat.findViewById(R.id.rcChat_popup).findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so recording timers tick
     * without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void holdingTheRecordButtonRecordsAVoiceMessage() throws Exception {
        // Granted before the first touch; the limit test shows what happens when it is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        chat.findViewById(R.id.chat_voice_btn).performClick();
        View record = chat.findViewById(R.id.voice_record_img);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN, 10);
        View popup = chat.findViewById(R.id.rcChat_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // After 2300 ms the timer shows 00:02, in whole seconds.
        idle(2300);
        assertEquals("00:02", text(chat, R.id.tv_time));
        assertEquals("Swipe up to cancel", text(chat, R.id.tv_hint));
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals(View.GONE, popup.getVisibility());

        Screens.waitFor("sent", () -> !chat.msgAdapter.getMessages().isEmpty());
        ChatMessage sent = chat.msgAdapter.getMessages().get(0);
        assertEquals("audio", sent.getType());
        // The recorded length of 2 seconds matches the timer.
        assertEquals(2, sent.getAttachment().getAudioLength());
        assertEquals("Voice message (2 s)", sent.getContent());
    }

    @Test
    public void slidingUpCancelsAndTooShortRecordingsAreNotSent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        chat.findViewById(R.id.chat_voice_btn).performClick();
        View record = chat.findViewById(R.id.voice_record_img);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        idle(1500);
        // Moving well above the button switches the hint to cancel, and releasing there discards
        // the recording.
        touch(record, MotionEvent.ACTION_MOVE, -500);
        assertEquals("Release to cancel", text(chat, R.id.tv_hint));
        touch(record, MotionEvent.ACTION_UP, -500);
        assertEquals(View.GONE, chat.findViewById(R.id.rcChat_popup).getVisibility());

        touch(record, MotionEvent.ACTION_DOWN, 10);
        // A 400 ms hold is too short, so release shows the too-short hint instead of sending.
        idle(400);
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals("Too short to send", text(chat, R.id.tv_hint));
        // The hint stays up briefly; after another 1100 ms the popup has closed.
        idle(1100);
        assertEquals(View.GONE, chat.findViewById(R.id.rcChat_popup).getVisibility());
        // Neither the cancelled recording nor the short one was sent.
        assertEquals(0, chat.msgAdapter.getMessages().size());
    }

    @Test
    public void recordingEndsByItselfAtTheLimitAndNeedsTheMicrophone() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.chat_voice_btn).performClick();
        View record = chat.findViewById(R.id.voice_record_img);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        // Without the permission the touch only shows a toast and opens no popup.
        assertEquals("Recording needs the microphone permission", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.rcChat_popup).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        // At 51.3 s the timer has switched to a countdown: 9 s left of the 60-second limit.
        idle(51300);
        assertEquals("9 s left", text(chat, R.id.tv_time));
        // Another 9 s reaches the limit, where the recording stops by itself and is sent.
        idle(9000);
        assertEquals(View.GONE, chat.findViewById(R.id.rcChat_popup).getVisibility());
        assertEquals("Recordings stop at 60 seconds; sent", ShadowToast.getTextOfLatestToast());
        Screens.waitFor("sent", () -> !chat.msgAdapter.getMessages().isEmpty());
        assertEquals("Voice message (60 s)", chat.msgAdapter.getMessages().get(0).getContent());
    }

    @Test
    public void mutedMembersSeeAHintInPlaceOfTheInput() {
        ChatActivity chat = openChat();
        // With both flags false, the input row is replaced by the muted hint.
        chat.faceLayout.refreshInputBar(1 << 16, false, false);
        TextView hint = chat.findViewById(R.id.tv_group_mode_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("You were muted in this group", hint.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.ll_send_layout).getVisibility());
        // the owner still may post
        chat.faceLayout.refreshInputBar(1 << 16, true, true);
        // The same mode value with both flags true shows the input row again.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_send_layout).getVisibility());
    }
}
