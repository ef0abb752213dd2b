/*
 * Lists ApprovalCategory entries as text rows of a menu. Each row shows its entry's text and is
 * tagged with the entry, so a click handler can read which one was picked. The adapter keeps its
 * own copy of the entries, and addMenu appends more and redraws.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.ApprovalCategory;
import app.im.LayoutRes;

/**
 * The rows of a long-press menu; each row's tag is its menu item.
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<ApprovalCategory> menus = new ArrayList<>();

    public MenuAdapter(Context context, List<ApprovalCategory> menus) {
        this.context = context;
        // The entries are copied, so later changes to the caller's list show only if they are
        // passed to addMenu.
        this.menus.addAll(menus);
    }

    /** Appends entries to the open menu. */
    public void addMenu(List<ApprovalCategory> more) {
        // Duplicates are not checked; adding the same entry twice shows two rows.
        menus.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ApprovalCategory getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_menu layout's root must itself be a TextView, because the row is cast to one
        // directly.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutRes.item_menu, parent, false));
        ApprovalCategory menu = menus.get(position);
        view.setText(menu.getmText());
        view.setTag(menu);
        return view;
    }
}
