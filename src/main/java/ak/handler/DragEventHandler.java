package ak.handler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-pick in a chat's select mode: each row the finger drags over (up or down) is passed to
 * the pick action once per drag step; rows already picked stay picked.
 */
public class DragEventHandler {

    /** Picks the message shown by row (if it is not picked yet). */
    public interface RowPicker {
        void pick(View row);
    }

    private final RecyclerView list;
    private final RowPicker picker;

    public DragEventHandler(RecyclerView list, RowPicker picker) {
        this.list = list;
        this.picker = picker;
    }

    public void handleUpDragEvent(int x, int y) {
        pickAt(x, y);
    }

    public void handleDownDragEvent(int x, int y) {
        pickAt(x, y);
    }

    private void pickAt(int x, int y) {
        View row = list.findChildViewUnder(x, y);
        if (row != null) {
            picker.pick(row);
        }
    }
}
