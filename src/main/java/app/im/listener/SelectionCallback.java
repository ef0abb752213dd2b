/*
 * Receives selection toggles for an object and a request to finish and clear selection data.
 */
package app.im.listener;

public interface SelectionCallback {

    void callback(Object object, boolean isSelected);

    void finishActivityAndClearSelectedData();
}
