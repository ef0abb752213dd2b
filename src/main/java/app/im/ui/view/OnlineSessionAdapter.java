package app.im.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ak.im.module.OnlineSession;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * Rows of the desktop-session list: platform, app version, address and login time. Shows the list
 * it was given, so changes to that list appear after notifyDataSetChanged.
 */
public class OnlineSessionAdapter extends BaseAdapter {

    private final Context context;
    private final List<OnlineSession> sessions;

    public OnlineSessionAdapter(Context context, List<OnlineSession> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.online_session_item, parent, false);
        }
        OnlineSession session = sessions.get(position);
        ((ImageView) convertView.findViewById(IdRes2.session_icon_img)).setImageResource(DrawableRes.session_icon_pc);
        ((TextView) convertView.findViewById(IdRes2.session_appversion)).setText("V" + session.getAppVersion());
        ((TextView) convertView.findViewById(IdRes2.session_platform)).setText(session.getPlatform());
        ((TextView) convertView.findViewById(IdRes2.session_ip)).setText(session.getIp());
        ((TextView) convertView.findViewById(IdRes2.session_last_time)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", session.getLoginTime()));
        return convertView;
    }
}
