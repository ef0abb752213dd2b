/*
 * Shows category items as rows with their names. The row root carries the shared click and
 * long-press listeners, while the item sits on the title view's tag, so handlers find it through
 * the row's title view. setData swaps the list without notifying, so the list redraws only after
 * the caller calls notifyDataSetChanged.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ak.im.module.MiYunClassifyItem;
import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The AKey cloud's categories, one row each showing the name. The row's item is the tag of its
 * title view; taps and long presses on a row go to the listeners set.
 */
public class MiYunClassifyListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<MiYunClassifyItem> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public MiYunClassifyListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MiYunClassifyItem> items) {
        // The list is held as given, not copied, and no change notice is sent here.
        this.items = items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MiYunClassifyItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' directory ids rather than their positions.
        return items.get(position).getDirectoryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutRes.miyun_classify_item, parent, false);
        TextView title = row.findViewById(IdRes2.miyun_classify_item_title);
        MiYunClassifyItem item = items.get(position);
        title.setText(item.getName());
        title.setTag(item);
        // The listeners are set on every bind, so a listener set after rows were shown reaches
        // them only when they are next bound.
        row.setOnClickListener(clickListener);
        row.setOnLongClickListener(longClickListener);
        return row;
    }
}
