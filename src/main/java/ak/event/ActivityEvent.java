package ak.event;

import android.app.Activity;

/** Tells that a screen came up (a profile screen sends it so the older ones close). */
public class ActivityEvent {
    private final Activity activity;

    public ActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
