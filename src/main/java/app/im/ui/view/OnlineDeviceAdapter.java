package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ak.im.module.OnlineSession;
import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The desktop sessions in the main screen's menu: each row names the platform and app version
 * and when it logged in.
 */
public class OnlineDeviceAdapter extends BaseAdapter {

    private final Context context;
    private final List<OnlineSession> sessions;

    public OnlineDeviceAdapter(Context context, List<OnlineSession> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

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
                : LayoutInflater.from(context).inflate(LayoutRes.online_device_item, parent, false);
        OnlineSession session = sessions.get(position);
        ((TextView) view.findViewById(IdRes2.tv_device_name)).setText(session.getPlatform() + " " + session.getAppVersion());
        ((TextView) view.findViewById(IdRes2.tv_device_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(session.getLoginTime())));
        return view;
    }
}
