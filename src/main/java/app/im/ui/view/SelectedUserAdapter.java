package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.Group;
import ak.im.module.User;
import app.im.R;

/**
 * The strip of picked targets (users and groups) of a multi-select screen, shown from the live
 * pick list; each entry's avatar_img view carries the picked object as tag.
 */
public class SelectedUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> selected;

    public SelectedUserAdapter(Context context, List<Object> selected) {
        this.context = context;
        this.selected = selected;
    }

    /** The JIDs of the picked targets (room JIDs for groups), in pick order. */
    public ArrayList<String> getSelectedJids() {
        ArrayList<String> jids = new ArrayList<>();
        for (Object item : new ArrayList<>(selected)) {
            if (item instanceof Group) {
                jids.add(((Group) item).getName());
            } else if (item instanceof User) {
                jids.add(((User) item).getJID());
            }
        }
        return jids;
    }

    @Override
    public int getCount() {
        return selected.size();
    }

    @Override
    public Object getItem(int position) {
        return selected.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.selected_user_item, parent, false);
        Object item = selected.get(position);
        view.findViewById(R.id.avatar_img).setTag(item);
        String name = item instanceof Group ? ((Group) item).getNickName()
                : item instanceof User ? ((User) item).getNickName() : String.valueOf(item);
        ((TextView) view.findViewById(R.id.selected_name)).setText(name);
        return view;
    }
}
