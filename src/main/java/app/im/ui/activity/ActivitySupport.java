package app.im.ui.activity;

import android.os.Bundle;

/**
 * Base of full-screen feature screens (the call screen, the launcher): an OldActivity that knows the screen's
 * width and can leave its title alone.
 */
public class ActivitySupport extends OldActivity {
    /** Set by a subclass that draws its own title bar. */
    protected boolean doNotRefreshTitle;
    /** The screen's width in pixels, known from onCreate on. */
    protected int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        super.onCreate(savedInstanceState);
    }
}
