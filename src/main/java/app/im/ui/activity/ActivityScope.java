package app.im.ui.activity;

/**
 * A screen that carries the base's helpers.
 */
public interface ActivityScope {
    IBaseActivity getIBaseActivity();
}
