/*
 * Shows a ListAdapter's items as children of one horizontal LinearLayout inside a
 * HorizontalScrollView, with no view reuse. setAdapter moves the data-set observer from the old
 * adapter to the new one and rebuilds. After that, every change notice from the adapter rebuilds
 * the whole row. Each item's click handler forwards the position and item id to the item click
 * listener.
 */
package app.im.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one scrolling row: one view per adapter item, rebuilt when the adapter's data
 * changes; a tap on an item reports it to the item click listener (with no parent view).
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both change and invalidation do the same full rebuild of the row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content in width, so it can grow wider than the screen and scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter newAdapter) {
        // The observer is unregistered first so that a replaced adapter can no longer trigger
        // rebuilds of this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView asks the adapter for a fresh view each time, since all old ones
            // were just removed.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                // The listener is read at click time, so setting it after setAdapter still works.
                // The parent argument passed is always null.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
