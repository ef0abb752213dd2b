package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ak.im.sdk.manager.AKeyManager;
import ak.im.ui.activity.settings.ChatSettingActivity;
import ak.im.ui.activity.settings.SettingsActivity;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The AKey cloud's categories: main menu → settings → chat settings → cloud capacity row → the list. */
@RunWith(RobolectricTestRunner.class)
public class MiYunClassifyActivityTest {

    private BackendStandIn backend;
    private MiYunClassifyActivity screen;
    /**
     * Filled asynchronously, so setup waits until it holds the four defaults before any test reads
     * it.
     */
    private ListView list;

    @Before
    public void openFromMainMenu() throws Exception {
        backend = Screens.startBackend("alice", "secret");
        // 1536 × 1024 = 1,572,864, which is 1.5 × 1024². The capacity label later shows this as
        // "1.5M".
        backend.getSettings().storeInCloud("alice", 1536 * 1024);
        MainActivity main = Screens.logInToMain();
        // setSecMode and the security toggle below need a working AKey, so the test waits for one
        // first.
        Screens.waitFor("key", () -> AKeyManager.getInstance().getWorkingAKey() != null);
        AKeyManager.getInstance().setSecMode(main, AKeyManager.SEC_MODE_OFF); // an earlier test may have left it on
        main.findViewById(IdRes2.aukey_online_img).performClick(); // adding needs security mode
        // The toggle takes effect asynchronously, so the test polls until security mode is on
        // before going deeper.
        Screens.waitFor("security mode", AKeyManager::isSecurity);
        main.findViewById(IdRes2.start_settings_layout).performClick();
        // Robolectric only records started activities, so each hop clicks, takes the Intent the
        // shadow recorded, and builds the next screen from it.
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        hub.findViewById(IdRes2.chat_set_txt).performClick();
        ChatSettingActivity chat = Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        chat.findViewById(IdRes2.single_cap_layout).performClick();
        screen = Robolectric.buildActivity(MiYunClassifyActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        list = screen.findViewById(IdRes2.mi_yun_classify_list);
        Screens.waitFor("categories", () -> list.getAdapter().getCount() == 4);
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    @Test
    public void listsAddsRenamesDeletesAndOpensCategories() throws Exception {
        TextView capacity = screen.findViewById(IdRes.tv_right);
        // The capacity is loaded asynchronously. contentEquals is used because getText returns a
        // CharSequence, not a String.
        Screens.waitFor("capacity", () -> "1.5M / 5G".contentEquals(capacity.getText()));
        assertEquals(List.of("Pictures", "Videos", "Documents", "Others"), names());

        screen.findViewById(IdRes2.add_miyun_classify).performClick();
        type("Contracts");
        ShadowDialog.getLatestDialog().findViewById(IdRes2.miyun_add_name_btn).performClick();
        Screens.waitFor("added", () -> list.getAdapter().getCount() == 5);
        long id = list.getAdapter().getItemId(4);
        assertEquals("Contracts", backend.getCloudClassify().of("alice").get(id));

        row(4).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes2.miyun_classify_long_click_modify).performClick();
        type("Deals");
        ShadowDialog.getLatestDialog().findViewById(IdRes2.miyun_add_name_btn).performClick();
        // Waits for the rename on the server first, then for the list to refresh from it.
        Screens.waitFor("renamed", () -> "Deals".equals(backend.getCloudClassify().of("alice").get(id)));
        Screens.waitFor("shown", () -> names().contains("Deals"));

        row(4).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // getLongExtra defaults to 0 here, so a missing extra fails this check, because the
        // expected id is never 0 for an added category.
        assertEquals(id, open.getLongExtra("directoryId", 0));
        assertEquals("ak_cloud_check", open.getStringExtra("purpose"));
        screen.findViewById(IdRes2.ll_search).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        // Search opens the same kind of screen, but with directoryId -1 instead of a category id,
        // plus the search flag.
        assertEquals(-1L, search.getLongExtra("directoryId", 0));
        assertTrue(search.getBooleanExtra("search", false));

        row(4).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes2.miyun_classify_long_click_delete).performClick();
        Screens.waitFor("deleted", () -> list.getAdapter().getCount() == 4);
        assertFalse(backend.getCloudClassify().of("alice").containsKey(id));
    }

    @Test
    public void namesAreCheckedAndDefaultCategoriesStay() throws Exception {
        screen.findViewById(IdRes2.add_miyun_classify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tip = dialog.findViewById(IdRes2.miyun_add_name_check_tip);
        // Validation runs on every text change. A name of only a space counts as empty.
        type(" ");
        assertEquals(screen.getString(R.string.miyun_classify_name_not_null), tip.getText().toString());
        // 49 characters is already reported as too long.
        type("x".repeat(49));
        assertEquals(screen.getString(R.string.miyun_classify_name_too_long), tip.getText().toString());
        type("a/b");
        assertEquals(screen.getString(R.string.miyun_classify_name_illegal), tip.getText().toString());
        // After an invalid name the confirm button stays disabled.
        assertFalse(dialog.findViewById(IdRes2.miyun_add_name_btn).isEnabled());

        Thread.sleep(600); // the server is asked once the first half second has passed
        // Lowercase "videos" is still reported as taken, since it matches the default "Videos".
        type("videos");
        Screens.waitFor("server says taken", () -> screen.getString(R.string.miyun_classify_name_exists).contentEquals(tip.getText()));
        assertFalse(dialog.findViewById(IdRes2.miyun_add_name_btn).isEnabled());
        dialog.dismiss();

        row(0).performLongClick();
        assertEquals(screen.getString(R.string.miyun_classify_can_not_delete), ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures", backend.getCloudClassify().of("alice").get(1L));
    }

    /**
     * Builds a fresh row view from the adapter on each call, so it reflects the adapter's current
     * data. Clicks on it reach whatever listeners the adapter set.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(i).findViewById(IdRes2.miyun_classify_item_title)).getText().toString());
        }
        return out;
    }

    /**
     * Types into the most recent dialog, so it must follow the click that opened the add or rename
     * dialog.
     */
    private static void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(IdRes2.miyun_add_name_et)).setText(text);
    }
}
