package app.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ak.im.sdk.manager.ConnectionManager;
import app.im.ui.activity.NewChooseEnterpriseActivity;
import stubs.server.BackendStandIn;

/**
 * The program's start (README): the backend stand-in on loopback with a demo enterprise ("Demo")
 * and account (demo / demo), the app's discover setting pointed at it, then the Application from
 * the manifest and the launcher activity under Robolectric. It chooses the enterprise and logs in
 * the way a user would, printing the texts of each screen up to the main screen; target/start-screen.png
 * shows the main screen.
 * Run only on request: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn("demo.im").start()
                .addEnterprise("demo-1", "Demo").addAccount("demo", "demo").pointAppHere();
        System.out.println("Backend stand-in: discover " + backend.getDiscoverAddress()
                + ", XMPP 127.0.0.1:" + backend.getXmpp().getPort());
        try {
            Activity launcher = Screens.startLauncher();
            print(launcher);

            launcher.findViewById(IdRes.btn_login).performClick();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                Activity chooser = Robolectric.buildActivity(NewChooseEnterpriseActivity.class, next).setup().get();
                ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText("Demo");
                print(chooser);
                chooser.findViewById(IdRes.sure).performClick();
                Screens.waitFor("the enterprise", chooser::isFinishing);
                launcher.findViewById(IdRes.btn_login).performClick();
            }
            ((EditText) launcher.findViewById(IdRes.et_username)).setText("demo");
            ((EditText) launcher.findViewById(IdRes.et_password)).setText("demo");
            print(launcher);
            Screens.savePng(launcher, "target/start-screen.png");
            launcher.findViewById(IdRes.btn_sign_in).performClick();
            Screens.waitFor("the login", launcher::isFinishing);
            System.out.println("Logged in as " + ConnectionManager.getInstance().getConnection().getUser());
            Intent main = shadowOf(launcher).getNextStartedActivity();
            System.out.println("Next screen: " + main.getComponent().getClassName());
            Activity mainScreen = Robolectric.buildActivity(app.im.ui.activity.MainActivity.class, main).setup().get();
            print(mainScreen);
            Screens.savePng(mainScreen, "target/start-screen.png");
            System.out.println("Picture: target/start-screen.png");
        } finally {
            ConnectionManager.getInstance().resetConnection();
            backend.stop();
        }
    }
}
