package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ak.im.module.Group;
import app.im.R;

/**
 * The rows of the group list: section titles (strings) and groups. A group row's group_name view
 * carries its Group as tag. In selection mode (mode 1) each group row shows whether it is picked.
 */
public class GroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final boolean selectable;
    /** The picked groups by room JID (selection mode). */
    private final Set<String> selected = new LinkedHashSet<>();
    private View.OnClickListener onClickListener;

    public GroupAdapter(Context context, List<Object> items) {
        this(context, items, (short) 0);
    }

    public GroupAdapter(Context context, List<Object> items, short mode) {
        this.context = context;
        this.items.addAll(items);
        this.selectable = mode == 1;
    }

    /** Called with the row's view when a group row is tapped. */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void refreshList(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Picks the group if it was not picked, else unpicks it; whether it is picked now. */
    public boolean switchSelectedState(Group group) {
        boolean now = !selected.remove(group.getName());
        if (now) {
            selected.add(group.getName());
        }
        notifyDataSetChanged();
        return now;
    }

    /** Picks every group shown. */
    public void selectAll() {
        for (Object item : items) {
            if (item instanceof Group) {
                selected.add(((Group) item).getName());
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Group ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position) instanceof Group;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (!(item instanceof Group)) {
            TextView header = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.group_list_header, parent, false));
            header.setText(String.valueOf(item));
            return header;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false);
        Group group = (Group) item;
        TextView name = row.findViewById(R.id.group_name);
        name.setText(group.getNickName());
        name.setTag(group);
        CheckBox check = row.findViewById(R.id.group_check);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(group.getName()));
        row.setOnClickListener(onClickListener);
        return row;
    }
}
