package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ak.im.module.OnlineSession;

/**
 * Rows of desktop sessions, each made from the layout given; a subclass fills a row. Shows the list
 * it was given, so changes to that list appear after notifyDataSetChanged.
 */
public abstract class OnlineSessionRowsAdapter extends BaseAdapter {

    private final Context context;
    private final List<OnlineSession> sessions;
    private final int rowLayout;

    protected OnlineSessionRowsAdapter(Context context, List<OnlineSession> sessions, int rowLayout) {
        this.context = context;
        this.sessions = sessions;
        this.rowLayout = rowLayout;
    }

    /** Shows the session in its row. */
    protected abstract void bind(View row, OnlineSession session);

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public OnlineSession getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        bind(view, sessions.get(position));
        return view;
    }
}
