/*
 * Shows a mixed search result in a BaseAdapter whose rows all come from one layout; the item type
 * decides which of the title, name and action button show. The adapter keeps its own copy of the
 * items. refreshList replaces the copy, and removeAResult prunes it using the tag an action button
 * carried, so a row can be dropped after the add, join or follow it offered. Listeners and key
 * words are read when a row is bound, so set them before the list shows.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.BotResultTag;
import ak.im.module.ChannelResultTag;
import ak.im.module.GroupResultTag;
import ak.im.module.SearchResultItem;
import ak.im.module.UserResultTag;
import app.im.R;

/**
 * The rows of a search result: section titles (type 12), "more" rows, the "search the server" row
 * (type 17), and result rows. A user, group, channel or bot found on the server (13, 14, 20, 24)
 * gets an action button (add, join, follow) tagged with a *ResultTag; every row is tagged with its
 * item for the row listener.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * A private copy: changes to the list passed in do not show until that list is passed to
     * refreshList.
     */
    private final List<SearchResultItem> items = new ArrayList<>();
    private View.OnClickListener mItemListener;
    private View.OnClickListener mAddUserListener;
    private View.OnClickListener mJoinGroupListener;
    private View.OnClickListener mFollowChannelListener;
    private View.OnClickListener followBotListener;
    private String mSearchKeyWords = "";
    private String mShowSearchKeyWords = "";

    public SearchResultAdapter(Context context, List<SearchResultItem> items) {
        this.context = context;
        if (items != null) {
            // A null list leaves the adapter empty.
            this.items.addAll(items);
        }
    }

    /** Shows list in place of the rows shown so far. */
    public void refreshList(List<SearchResultItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Drops the rows that stand for the tagged user, group, channel or bot. */
    public void removeAResult(Object tag) {
        // Only the four result-tag types carry a name. Any other tag, null included, changes
        // nothing.
        String name = tag instanceof UserResultTag ? ((UserResultTag) tag).getName()
                : tag instanceof GroupResultTag ? ((GroupResultTag) tag).getName()
                : tag instanceof ChannelResultTag ? ((ChannelResultTag) tag).getName()
                : tag instanceof BotResultTag ? ((BotResultTag) tag).getName() : null;
        if (name == null) {
            return;
        }
        // Walks backwards so that a removal never shifts a row not yet checked. Every row with
        // that name goes: names A, B, A with tag A leave only B.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (name.equals(items.get(i).getName())) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setmItemListener(View.OnClickListener l) {
        mItemListener = l;
    }

    public void setmAddUserListener(View.OnClickListener l) {
        mAddUserListener = l;
    }

    public void setmJoinGroupListener(View.OnClickListener l) {
        mJoinGroupListener = l;
    }

    public void setmFollowChannelListener(View.OnClickListener l) {
        mFollowChannelListener = l;
    }

    public void setFollowBotListener(View.OnClickListener l) {
        followBotListener = l;
    }

    /** The typed key in lower case (rows whose text holds it are the matches). */
    public void setmSearchKeyWords(String keyWords) {
        // null is stored as an empty string, so the key is never null.
        mSearchKeyWords = keyWords == null ? "" : keyWords;
    }

    /** The typed key as typed (shown in the "search the server" row). */
    public void setmShowSearchKeyWords(String keyWords) {
        mShowSearchKeyWords = keyWords == null ? "" : keyWords;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchResultItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
        SearchResultItem item = items.get(position);
        TextView title = row.findViewById(R.id.tv_search_result_title);
        TextView name = row.findViewById(R.id.tv_search_result_name);
        Button action = row.findViewById(R.id.btn_search_result_action);
        // Rows are reused for any type, so the visibility and listener are reset first. Otherwise
        // a reused title row would keep its name hidden, or keep a button left over from a server
        // result.
        title.setVisibility(View.GONE);
        name.setVisibility(View.VISIBLE);
        action.setVisibility(View.GONE);
        // The item rides on the row as its tag, so mItemListener can tell which result was tapped.
        row.setTag(item);
        row.setOnClickListener(mItemListener);
        switch (item.getType()) {
            case 12:
                title.setVisibility(View.VISIBLE);
                title.setText(item.getDisplayName());
                name.setVisibility(View.GONE);
                // Section titles show only the title and take no taps.
                row.setOnClickListener(null);
                break;
            case 17:
                // Uses the key as typed rather than the lower-case one.
                name.setText(context.getString(R.string.search_on_server, mShowSearchKeyWords));
                break;
            case 2: case 4: case 6: case 11: case 15: case 16: case 18: case 21: case 22: case 25:
                // A "more" row shows the item's count in the search_more_results text.
                name.setText(context.getString(R.string.search_more_results, item.getCount()));
                break;
            case 5:
                String who = item.getDisplayName() != null ? item.getDisplayName() : item.getName();
                // A count above 1 shows the name with the number of matching messages; 0 or 1
                // shows the name alone.
                name.setText(item.getCount() > 1
                        ? context.getString(R.string.search_x_matching_messages, who, item.getCount()) : who);
                break;
            default:
                // Uses the display name first, falling back to the raw name. Only rows of this
                // branch can get an action button.
                name.setText(item.getDisplayName() != null ? item.getDisplayName() : item.getName());
                bindAction(item, action);
                break;
        }
        return row;
    }

    /**
     * Sets the button's text and listener, plus a fresh tag holding the item's name, which
     * removeAResult later reads back. Any other type returns before the button is made visible, so
     * it stays hidden as getView left it.
     */
    private void bindAction(SearchResultItem item, Button action) {
        switch (item.getType()) {
            case 13:
                action.setText(R.string.search_action_add);
                action.setTag(new UserResultTag(item.getName()));
                action.setOnClickListener(mAddUserListener);
                break;
            case 14:
                action.setText(R.string.search_action_join);
                action.setTag(new GroupResultTag(item.getName()));
                action.setOnClickListener(mJoinGroupListener);
                break;
            case 20:
                action.setText(R.string.search_action_follow);
                action.setTag(new ChannelResultTag(item.getName()));
                action.setOnClickListener(mFollowChannelListener);
                break;
            case 24:
                action.setText(R.string.search_action_follow);
                action.setTag(new BotResultTag(item.getName()));
                action.setOnClickListener(followBotListener);
                break;
            default:
                return;
        }
        action.setVisibility(View.VISIBLE);
    }
}
