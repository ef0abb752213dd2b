package app.im.ui.activity;

/**
 * The base of the swipe-back screens: OldActivity's wiring to BaseActivityImpl.
 */
public class BaseActivity extends OldActivity {
}
