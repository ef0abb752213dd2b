package app.im.ui.activity;

import android.view.View;

/**
 * The base of the swipe-back screens: OldActivity's wiring to BaseActivityImpl.
 */
public class BaseActivity extends OldActivity {

    /** Shows the view. */
    public void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the view and frees its space. */
    public void gone(View view) {
        view.setVisibility(View.GONE);
    }
}
