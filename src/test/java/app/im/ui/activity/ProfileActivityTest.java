package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** My profile, opened from the main screen's menu: region, WhatsApp id and labels go to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret");
        // Seeds alice's profile: the Beijing region is what openProfile waits for, and the single
        // department is what the organisation screens must list.
        backend.getContacts().putProfile(Akeychat.UserInfoData.newBuilder().setName("alice").setNickname("Alice")
                .setRegion("Beijing").addDepartments("Sales (manager)").build());
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    /**
     * Kept as a field so the avatar test can also check the main screen's menu after the profile
     * screen changes the avatar.
     */
    private MainActivity main;

    /**
     * Logs in to the main screen, taps the menu header, and builds ProfileActivity from the intent
     * that tap started. It returns only once the region read from the server is shown, so every
     * test starts from the server's data.
     */
    private ProfileActivity openProfile() throws Exception {
        main = Screens.logInToMain();
        main.slideMenuView.findViewById(R.id.ll_head).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Screens.waitFor("my region read", () -> "Beijing".equals(text(profile, R.id.tv_profile_region)));
        return profile;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void regionPickedFromTheListIsSavedOnTheServer() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.iv_profile_region_arrow).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        // The region picker is started for result with request code 1 and receives the current
        // region as its "location" extra.
        assertEquals(1, asked.requestCode);
        assertEquals("Beijing", asked.intent.getStringExtra("location"));
        LocationProvinceActivity pick = Robolectric.buildActivity(LocationProvinceActivity.class, asked.intent).setup().get();
        ListView list = pick.findViewById(R.id.lv_regions);
        // The assertions below expect the item at position 3 of the list to be Shanghai.
        list.performItemClick(null, 3, 3);
        // Hands the picker's result intent back to the profile as if the picker had finished,
        // using the original request intent.
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Screens.waitFor("region shown", () -> "Shanghai".equals(text(profile, R.id.tv_profile_region)));
        assertEquals("Shanghai", backend.getContacts().profile("alice").getRegion());
    }

    @Test
    public void whatsAppIdIsEditedAndAFailedSaveKeepsTheOldOne() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_profile_whatsapp).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        // getIntExtra falls back to 0, so this also proves the mod_type extra is present.
        assertEquals(30, asked.intent.getIntExtra("mod_type", 0));
        // Skips the edit screen and delivers its result directly, with the new id in the
        // "whatsapp" extra.
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("whatsapp", "+33 6 12"));
        Screens.waitFor("id shown", () -> "+33 6 12".equals(text(profile, R.id.tv_profile_whatsapp)));
        assertEquals("+33 6 12", backend.getContacts().profile("alice").getWhatsappId());

        backend.getXmpp().stop();
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("whatsapp", "+1 555"));
        Screens.waitFor("failure told", () -> profile.getString(R.string.update_user_me_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the screen must still show the value that was saved last.
        assertEquals("+33 6 12", text(profile, R.id.tv_profile_whatsapp));
    }

    @Test
    public void labelAddedOrDeletedOnTheLabelScreenIsSavedOnTheServer() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_profile_labels).performClick();
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) labels.findViewById(R.id.et_label)).setText("Runner");
        // The right-hand title button adds the typed label.
        labels.findViewById(R.id.tv_right).performClick();
        RecyclerView list = labels.findViewById(R.id.rv_labels);
        Screens.waitFor("label listed", () -> list.getAdapter().getItemCount() == 1);
        // The server's label list is checked through its toString, so "[Runner]" means exactly one
        // label.
        assertEquals("[Runner]", backend.getContacts().profile("alice").getLabelsList().toString());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two steps.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.ivDeleteLabel).performClick();
        Screens.waitFor("label deleted", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("[]", backend.getContacts().profile("alice").getLabelsList().toString());
    }

    @Test
    public void organisationIsSavedOnTheServerAndAFailureIsTold() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_profile_org).performClick();
        OrganizationEditActivity org = Robolectric.buildActivity(OrganizationEditActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The department list becomes visible only after my departments are loaded, so its texts
        // can be read once it is.
        Screens.waitFor("my departments", () -> org.cachedViews.getVisibility() == android.view.View.VISIBLE);
        assertEquals("[Sales (manager)]", Screens.texts(org.cachedViews).toString());
        ((EditText) org.findViewById(R.id.et_org_name)).setText("Acme Labs");
        ((EditText) org.findViewById(R.id.et_org_notice)).setText("Closed on Friday");
        org.findViewById(R.id.tv_right).performClick();
        Screens.waitFor("saved", () -> "Organisation saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Acme Labs", backend.getContacts().profile("alice").getOrgName());
        assertEquals("Closed on Friday", backend.getContacts().profile("alice").getOrgNotice());
        // the preview lists my departments; a tap on its row goes nowhere
        org.findViewById(R.id.tv_org_preview).performClick();
        androidx.recyclerview.widget.RecyclerView deps = Robolectric.buildActivity(app.im.OrganizationEditPreActivity.class,
                shadowOf(org).getNextStartedActivity()).setup().get().findViewById(R.id.rv_pre_org_dep);
        // measure(0, 0) measures both sides as UNSPECIFIED; the layout that follows gives the rows
        // their bounds.
        deps.measure(0, 0);
        deps.layout(0, 0, 720, 1000);
        assertEquals("[Sales (manager)]", Screens.texts(deps).toString());
        // performClick returns false when no click listener is attached, which is what the preview
        // row's "goes nowhere" means.
        assertEquals(false, deps.getChildAt(0).performClick());

        // Stops the server so that the same save, repeated, must report the failure toast.
        backend.getXmpp().stop();
        org.findViewById(R.id.tv_right).performClick();
        Screens.waitFor("failure told", () -> org.getString(R.string.update_user_me_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPickedPictureBecomesMyAvatarInTheCloudStore() throws Exception {
        ProfileActivity profile = openProfile();
        // A 300x300 PNG in the cache directory acts as the picture the user picks.
        java.io.File picture = new java.io.File(profile.getCacheDir(), "me.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.iv_profile_avatar).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        // The avatar tap must open a content picker, and the test answers it with the picture's
        // file URI.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Screens.waitFor("avatar set", () -> backend.getSettings().publicField("alice", 1) != null);
        String[] urls = backend.getSettings().publicField("alice", 1).split("\n");
        // The store key is the last path segment of the second URL, and it must exist in the file
        // store.
        String key = urls[1].substring(urls[1].lastIndexOf('/') + 1);
        assertEquals(true, backend.getFileStore().get(key) != null);
        // The avatar view's tag must end with that key once the new avatar is loaded.
        Screens.waitFor("profile avatar", () -> String.valueOf(profile.findViewById(R.id.iv_profile_avatar).getTag()).endsWith(key));
        // the main screen's menu shows it too (UserInfoUpdateResultEvent)
        Screens.waitFor("menu avatar", () -> String.valueOf(main.slideMenuView.findViewById(R.id.user_avatar_img).getTag())
                .endsWith(urls[1].substring(urls[1].lastIndexOf('/') + 1)));
    }
}
