package app.im;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.EnterpriseManager;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.MainActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;
import stubs.server.BackendStandIn;

/**
 * Test helpers: start the activity that the manifest marks MAIN/LAUNCHER, read what a screen shows,
 * start the backend stand-in and log in from the launcher the way a user does.
 */
public final class Screens {

    private Screens() {
    }

    @SuppressWarnings("unchecked")
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // the app's statics (EventBus) outlive a test: an earlier test's launcher would hear this one's events
        if (lastLauncher != null) {
            app.im.utils.EventBusHelper.unregister(lastLauncher);
        }
        lastLauncher = Robolectric.buildActivity(launcher, main).setup().get();
        return lastLauncher;
    }

    private static Activity lastLauncher;

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the window out at a phone's size and writes it to a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until condition holds (background work posts back to it); fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Counted in real sleeps: System.currentTimeMillis reads Robolectric's clock here, which the code under test may move.
        for (int i = 0; i < 2400 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /**
     * Starts the backend stand-in for acme.test with the enterprise Acme and the accounts given
     * (user, password, user, password...), points the app at it and forgets the server and enterprise
     * chosen before, so the launcher asks for one.
     */
    public static BackendStandIn startBackend(String... accounts) throws IOException {
        freeMainThreadPoster();
        forgetFileProviderRoots();
        BackendStandIn backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme");
        for (int i = 0; i < accounts.length; i += 2) {
            backend.addAccount(accounts[i], accounts[i + 1]);
        }
        backend.pointAppHere();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        return backend;
    }

    /**
     * EventBus posts to the main thread one message at a time. An event that an earlier test's thread posted after
     * that test ended left its message on the main looper, which Robolectric cleared for this test: the poster would
     * wait for it still, and no main-thread event would reach this test. Its queue is emptied and the poster freed.
     */
    public static void freeMainThreadPoster() {
        try {
            Object poster = field(EventBus.getDefault(), "mainThreadPoster");
            Object queue = field(poster, "queue");
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            synchronized (poster) {
                while (poll.invoke(queue) != null) {
                    // the earlier test's events go with it
                }
                Field active = poster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's FileProvider keeps the folders of the first test that used it; each test has its own. */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Another user's own XMPP client, logged in to the stand-in (the other side of a chat or call). */
    public static XMPPTCPConnection connect(BackendStandIn backend, String user, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setXmppDomain(backend.getXmpp().getDomain())
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(backend.getXmpp().getPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        c.connect().login();
        return c;
    }

    /** Ends what startBackend and a login began: the app's connection, the stand-in, the account's databases. */
    public static void stopBackend(BackendStandIn backend) {
        // main-thread events still queued are delivered first: EventBus posts them one at a time, and one left
        // queued would hold its poster for the next test
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ConnectionManager.getInstance().resetConnection();
        backend.stop();
        ChatSessionCache.destroy();
        ak.im.sdk.manager.EmoticonManager.Companion.getInstance().destroy(); // as the logout: it lets go of the account's database
    }

    /** The app's user logs out (the stand-in runs on); the launcher asks for the enterprise again. */
    public static void logOut() {
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // what the screens still have queued runs while connected
        ConnectionManager.getInstance().resetConnection();
        ChatSessionCache.destroy();
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
        EnterpriseManager.getInstance().setCurrentEnterpriseInfo(null);
        ak.application.AKApplication.setAppHadLogin(false);
    }

    /** Launcher "Log in" with no enterprise → chooser; types the name and confirms. */
    public static void chooseEnterprise(AKeyLauncherActivity launcher, String name) throws Exception {
        launcher.findViewById(IdRes.btn_login).performClick();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        NewChooseEnterpriseActivity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class, next).setup().get();
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText(name);
        chooser.findViewById(IdRes.sure).performClick();
        waitFor("chooser closes", chooser::isFinishing);
    }

    public static void typeAndSignIn(AKeyLauncherActivity launcher, String user, String password) {
        launcher.findViewById(IdRes.btn_login).performClick();
        ((EditText) launcher.findViewById(IdRes.et_username)).setText(user);
        ((EditText) launcher.findViewById(IdRes.et_password)).setText(password);
        launcher.findViewById(IdRes.btn_sign_in).performClick();
    }

    /**
     * From the launcher: chooses the enterprise, signs in as the user and waits until the launcher
     * closes; the launcher's next started activity is the main screen.
     */
    public static AKeyLauncherActivity logIn(String enterprise, String user, String password) throws Exception {
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) startLauncher();
        chooseEnterprise(launcher, enterprise);
        typeAndSignIn(launcher, user, password);
        waitFor("login", launcher::isFinishing);
        return launcher;
    }

    /** Launcher → enterprise acme → login as alice ("secret") → the main screen the launcher starts, its menu built. */
    public static MainActivity logInToMain() throws Exception {
        AKeyLauncherActivity launcher = logIn("acme", "alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        // the menu is built 500 ms after the first resume
        waitFor("menu", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.findViewById(IdRes2.start_settings_layout) != null;
        });
        return main;
    }
}
