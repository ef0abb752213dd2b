package app.im.ui.activity;

/**
 * A screen that carries an IBaseActivity (the shared screen helper).
 */
public interface IBaseActivityHolder {
    IBaseActivity getIBaseActivity();
}
