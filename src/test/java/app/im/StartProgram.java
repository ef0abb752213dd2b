package app.im;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the Application from the manifest, then the launcher activity
 * under Robolectric; prints the texts the screen shows and writes target/start-screen.png.
 * Run only on request: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity screen = Screens.startLauncher();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Screens.savePng(screen, "target/start-screen.png");
        System.out.println("Picture: target/start-screen.png");
    }
}
