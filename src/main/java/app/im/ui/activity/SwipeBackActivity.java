package app.im.ui.activity;

import android.view.View;

import io.reactivex.disposables.Disposable;

/**
 * The base of most screens: swipe right to close, the title bar painted for the current security
 * mode each time the screen comes to the front.
 */
public class SwipeBackActivity extends SlideBaseActivity {

    /** Set by screens that paint their own title bar. */
    protected boolean doNotRefreshTitle = false;
    /** A screen's click or typing stream, ended with the screen. */
    protected Disposable clickDispoable;
    /** Set when the screen was restored by the system and finishes at once. */
    protected boolean mAbnormalStart = false;

    /** The view with id here or in the swipe layout; marked non-null, as the Kotlin screens use it directly. */
    @Override
    @androidx.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!doNotRefreshTitle) {
            getIBaseActivity().refreshTitleAndStatusBar1();
        }
    }

    @Override
    protected void onDestroy() {
        if (clickDispoable != null) {
            clickDispoable.dispose();
        }
        super.onDestroy();
    }
}
