package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ak.event.SendPresenceEvent;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import app.im.IdRes;
import app.im.Screens;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import stubs.server.BackendStandIn;

/** Choosing an enterprise and logging in from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AKeyLauncherLoginTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    @Test
    public void chooseEnterpriseAndLogInOpensTheMainScreen() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        // The name is typed in lower case, yet the enterprise found below is named Acme.
        Screens.chooseEnterprise(launcher, "acme");
        assertEquals(backend.getXmpp().getPort(), AppConfigManager.getInstance().getServer().getXmppPort());
        assertEquals("Acme", EnterpriseManager.getInstance().getCurrentEnterpriseInfo().getEnterpriseName());

        Screens.typeAndSignIn(launcher, "alice", "secret");
        Screens.waitFor("login", launcher::isFinishing);
        assertTrue(ConnectionManager.ConnectionStatus.getInstance().isEffective());
        assertEquals("alice@acme.test/android", ConnectionManager.getInstance().getConnection().getUser().toString());
        assertEquals(ActivityNavigator.MAIN_ACTIVITY, shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheResultAndClearsThePassword() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        // btn_login is pressed before typing, because the sign-in helper is not used here.
        launcher.findViewById(IdRes.btn_login).performClick();
        ((EditText) launcher.findViewById(IdRes.et_username)).setText("alice");
        EditText password = launcher.findViewById(IdRes.et_password);
        password.setText("nope");
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter signs in as the button does
        // The result dialog appears only after the failed login reaches the main looper, hence the
        // wait.
        Screens.waitFor("result dialog", () -> launcher.akeyDialog != null && launcher.akeyDialog.isShowing());
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Wrong username or password."));
        assertFalse(ConnectionManager.ConnectionStatus.getInstance().isEffective());

        // The positive button closes the dialog and empties the password field, while the launcher
        // stays open.
        ShadowDialog.getLatestDialog().findViewById(app.im.R.id.dialog_positive).performClick();
        assertFalse(launcher.akeyDialog.isShowing());
        assertEquals("", ((EditText) launcher.findViewById(IdRes.et_password)).getText().toString());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void changeServerOpensTheChooserWhoseScanAsksForAServerCode() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        launcher.findViewById(IdRes.btn_login).performClick();
        // btn_login is pressed first, as in the other tests that work on the login form.
        launcher.findViewById(IdRes.tv_change_server).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        NewChooseEnterpriseActivity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class, next).setup().get();
        // The chooser's scan button starts the QR scan action tagged with the scan_server purpose.
        chooser.findViewById(IdRes.choose_enterprise_scan).performClick();
        Intent scan = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityNavigator.ACTION_SCAN_QR_CODE, scan.getAction());
        assertEquals("scan_server", scan.getStringExtra("purpose"));
    }

    @Test
    public void sendPresenceEventSendsTheStatusOnceLoggedIn() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        Screens.typeAndSignIn(launcher, "alice", "secret");
        Screens.waitFor("login", launcher::isFinishing);
        Screens.waitFor("available", () -> "".equals(backend.getXmpp().getPresenceStatus("alice")));

        // The event goes through the event bus, and once the app is logged in, the new status
        // reaches the server.
        EventBusHelper.sendEvent(new SendPresenceEvent("update.info"));
        Screens.waitFor("status sent", () -> "update.info".equals(backend.getXmpp().getPresenceStatus("alice")));
    }

    @Test
    public void cancelDuringLoginStaysOnTheLauncherLoggedOut() throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        Screens.typeAndSignIn(launcher, "alice", "secret");
        // The negative button of the latest dialog, the one shown while signing in, cancels the
        // login.
        ShadowDialog.getLatestDialog().findViewById(app.im.R.id.dialog_negative).performClick();
        // The real-time sleep lets background login work run past the cancel. The waitFor call
        // that follows is made with a condition that holds at once.
        Thread.sleep(1000);
        Screens.waitFor("idle", () -> true);
        assertFalse(launcher.isFinishing());
        assertFalse(ConnectionManager.ConnectionStatus.getInstance().isEffective());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLinkTheAppWasOpenedWithIsHandedToTheMainScreen() throws Exception {
        // An ACTION_VIEW intent carrying a link, as if the app were opened from that link.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://im.test/join?g=42"));
        AKeyLauncherActivity launcher = Robolectric.buildActivity(AKeyLauncherActivity.class, link).setup().get();
        Screens.chooseEnterprise(launcher, "Acme");
        Screens.typeAndSignIn(launcher, "alice", "secret");
        Screens.waitFor("login", launcher::isFinishing);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        // The main intent carries the original launch intent as a parcelable extra under
        // MAIN_PURPOSE_KEY.
        Intent purpose = main.getParcelableExtra(ActivityNavigator.MAIN_PURPOSE_KEY);
        assertEquals("https://im.test/join?g=42", purpose.getDataString());
        // the main screen shows the page
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // MainActivity may start several activities on setup. The loop skips those without a
        // component or for another class until it reaches the WebViewActivity one.
        while (page != null && (page.getComponent() == null || !WebViewActivity.class.getName().equals(page.getComponent().getClassName()))) {
            page = shadowOf(screen).getNextStartedActivity();
        }
        // The page URL travels in the Url extra.
        assertEquals("https://im.test/join?g=42", page.getStringExtra("Url"));
    }

    @Test
    public void theChosenEnterprisesLogoIsFetchedOnceAndShown() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 3 x 2 PNG, whose width of 3 tells the served logo apart from any default picture.
        android.graphics.Bitmap.createBitmap(3, 2, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        backend.setEnterpriseLogo("e-1", png.toByteArray());
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher();
        Screens.chooseEnterprise(launcher, "Acme");
        launcher.findViewById(IdRes.btn_login).performClick();
        android.widget.ImageView logo = launcher.findViewById(IdRes.iv_launcher_logo);
        // Waits until the logo view holds a bitmap 3 px wide, which is the one just served.
        Screens.waitFor("logo shown", () -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 3);
        java.io.File[] cached = new java.io.File(app.im.utils.FileUtils.getAKCachePath(launcher)).listFiles();
        assertEquals(1, cached.length);
        assertTrue(java.util.Arrays.equals(png.toByteArray(), java.nio.file.Files.readAllBytes(cached[0].toPath())));
    }
}
