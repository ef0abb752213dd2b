package ak.event;

import android.content.Intent;

/**
 * A screen that needs a logged-in user hands its intent to the launcher.
 */
public class LauncherEvent {

    public Intent intent;
    public Class<?> targetClass;
}
