package app.im.ui.view;

/**
 * The main screen as its tabs see it.
 */
public interface MainView {
    /** The shown tab changed from oldIndex to newIndex. */
    void doChange(int oldIndex, int newIndex);
}
