/*
 * Drives the pre-login settings page through the real launcher and sign-up screens under
 * Robolectric, with a local backend started before each test and stopped after it. Each screen is
 * built from the intent the previous screen started, through next, which also records its
 * controller so the teardown can take down every screen opened in that test. The tests cover the
 * main and general panels, the sync-and-log-out dialog, and the feedback form's sent, empty and
 * failed paths. The feedback test chooses an enterprise first so the upload has a server to reach;
 * the failure test does not.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.EnterpriseManager;
import app.im.BeepSettingActivity;
import app.im.FeedBackActivity;
import app.im.IdRes;
import app.im.R;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The pre-login settings page (opened from the sign-up screen) and its feedback form. */
@RunWith(RobolectricTestRunner.class)
public class BeepSettingActivityTest {

    /**
     * Created fresh in startBackend; its settings hold the feedback entries and uploaded logs that
     * the feedback tests inspect.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        Screens.freeMainThreadPoster();
        // Registers one enterprise and points the app at this backend, so openSettings(true) has
        // an enterprise to choose.
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme").pointAppHere();
        // Clears any server and enterprise left by an earlier test, so each test starts with none
        // chosen; emptyFeedbackIsNotSentAndNoServerFails relies on that to make its upload fail.
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
    }

    /**
     * Static so that the static helper next can register controllers; emptied after each test.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void stopBackend() {
        opened.forEach(c -> c.pause().stop().destroy()); // no screen stays subscribed to the next test's events
        opened.clear();
        backend.stop();
    }

    /**
     * Asserts that the last activity started from the given screen is of the given type, then
     * builds it from that same intent, so its extras arrive, and runs it through setup. The
     * controller is kept for teardown. If nothing was started, the intent is null and the
     * component lookup throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * The id must belong to a TextView or a subclass such as EditText, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Launcher → (server chosen) → "Sign up" → its settings entry. */
    private static BeepSettingActivity openSettings(boolean chooseEnterprise) throws Exception {
        // The launcher is the entry point; when asked, chooseEnterprise picks the enterprise
        // registered in startBackend before sign-up is opened.
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        if (chooseEnterprise) {
            Screens.chooseEnterprise(launcher, "acme");
        }
        launcher.findViewById(IdRes.tv_sign_up).performClick();
        BeepRegisterActivity register = next(launcher, BeepRegisterActivity.class);
        // The settings entry is fired by calling the register screen's listener directly with a
        // throwaway View, not by clicking a view on that screen.
        new BeepSettingsClickListener(register).onClick(new View(register));
        return next(register, BeepSettingActivity.class);
    }

    @Test
    public void settingsPageShowsVersionGeneralPanelAndPages() throws Exception {
        BeepSettingActivity settings = openSettings(false);
        // The version line is a fixed prefix plus the app's big version, so the expected value is
        // read from the same source.
        assertEquals("AKey " + AppConfigManager.getInstance().getBigVersion(), text(settings, R.id.version));

        // Opening General swaps the two panels in place instead of starting a new screen, and
        // renames the title.
        settings.findViewById(R.id.currency).performClick();
        assertEquals("General", text(settings, R.id.tv_title_back));
        assertEquals(View.GONE, settings.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.content_currency).getVisibility());
        settings.findViewById(R.id.size).performClick();
        // Font size is a separate activity; its intent carries the enterprise extra checked here.
        assertEquals("enterprise", next(settings, FontSizeActivity.class).getIntent().getStringExtra("enterprise"));
        settings.findViewById(R.id.tv_title_back).performClick(); // back to the main panel, page stays
        assertEquals("Settings", text(settings, R.id.tv_title_back));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.content).getVisibility());

        settings.findViewById(R.id.privacy).performClick();
        // Privacy and agreement each start a screen that differs only in its purpose extra; the
        // values are compared exactly as given.
        assertEquals("234fr56gce5gc5t5", shadowOf(settings).getNextStartedActivity().getStringExtra("purpose"));
        settings.findViewById(R.id.agreement).performClick();
        assertEquals("62c151646774c20e", shadowOf(settings).getNextStartedActivity().getStringExtra("purpose"));

        // On the main panel the back title closes the page instead of switching panels, so the
        // activity finishes.
        settings.findViewById(R.id.tv_title_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void syncAccountDataAsksBeforeLoggingOut() throws Exception {
        BeepSettingActivity settings = openSettings(false);
        settings.findViewById(R.id.currency).performClick();
        settings.findViewById(R.id.clear).performClick();
        settings.findViewById(R.id.clear).performClick(); // within 500 ms: dropped
        // The confirm dialog is found as the latest dialog, and its reminder is matched among all
        // texts in its window against the resource string.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(settings.getString(R.string.sync_account_data_reminder)));
        // Confirming finishes settings and starts the launcher again, which is how logging out
        // shows up here.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(AKeyLauncherActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackUploadsTheLogAndSendsTheTextAndBackCloses() throws Exception {
        BeepSettingActivity settings = openSettings(true);
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("The app is slow");
        feedback.findViewById(R.id.btn).performClick();
        // Sending completes asynchronously; the cleared input marks completion, so the assertions
        // wait for it instead of sleeping.
        Screens.waitFor("feedback sent", () -> text(feedback, R.id.contentInput).isEmpty());
        assertEquals(1, backend.getSettings().feedback().size());
        // Each feedback entry is an array of the text followed by a log key. The key must name a
        // log the backend stored, which ties the text to its uploaded log.
        assertEquals("The app is slow", backend.getSettings().feedback().get(0)[0]);
        assertTrue(backend.getSettings().logs().containsKey(backend.getSettings().feedback().get(0)[1]));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSentAndNoServerFails() throws Exception {
        BeepSettingActivity settings = openSettings(false);
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        feedback.findViewById(R.id.btn).performClick();
        // An empty tap uploads no log at all.
        assertTrue(backend.getSettings().logs().isEmpty());
        Thread.sleep(2100); // taps within 2 s of the last one are dropped

        ((EditText) feedback.findViewById(R.id.contentInput)).setText("Crash on start");
        feedback.findViewById(R.id.btn).performClick(); // no server chosen: the upload fails
        // The failure arrives as the submit_failed toast; polling is needed because the attempt is
        // asynchronous.
        Screens.waitFor("failure shown", () -> feedback.getString(R.string.submit_failed).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the text stays in the input for another try, and the backend records no
        // feedback.
        assertEquals("Crash on start", text(feedback, R.id.contentInput));
        assertTrue(backend.getSettings().feedback().isEmpty());
    }
}
