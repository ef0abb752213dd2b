package app.im.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.modules.display_name.DisplayNameUtils;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.listener.GroupMemberClickListener;

/**
 * The cells of a group's member grid: each member's avatar and name (the avatar tagged with the
 * member under the key "aim_user".hashCode()), and the "invite_member" placeholder as a "+" cell
 * that invites contacts through the callback.
 */
public class GroupInfoAdapter extends BaseAdapter {
    private ArrayList<Object> items;
    private final Group group;
    /** Opens a member's profile on a tap. */
    public GroupMemberClickListener clickListener;
    /** Gives the name shown for a member; picks contacts to invite. */
    public app.im.ui.activity.GroupElementCallback callback;

    public GroupInfoAdapter(ArrayList<Object> items, Group group) {
        this.items = items;
        this.group = group;
    }

    /** Shows these cells from now on. */
    public void refreshList(ArrayList<Object> items) {
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(LayoutRes.group_info_element, parent, false);
        View avatar = cell.findViewById(IdRes2.group_element_avatar_img);
        TextView name = cell.findViewById(IdRes2.group_element_nickname);
        Object item = items.get(position);
        if (item instanceof GroupUser) {
            GroupUser member = (GroupUser) item;
            avatar.setTag("aim_user".hashCode(), member);
            cell.setTag(member);
            name.setText(callback != null ? callback.displayName(member)
                    : DisplayNameUtils.getUserDisplayNameWithGroupProhibit(member, group));
            if (clickListener != null) {
                cell.setOnClickListener(clickListener);
            }
        } else {
            avatar.setTag("aim_user".hashCode(), null);
            cell.setTag(item);
            name.setText("+");
            // the invite cell opens the contact picker
            cell.setOnClickListener(callback == null ? null : v -> callback.pickMembers());
        }
        return cell;
    }
}
