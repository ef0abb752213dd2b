package app.im.ui.view;

import android.content.Context;
import android.view.View;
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
public class OnlineDeviceAdapter extends OnlineSessionRowsAdapter {

    public OnlineDeviceAdapter(Context context, List<OnlineSession> sessions) {
        super(context, sessions, LayoutRes.online_device_item);
    }

    @Override
    protected void bind(View view, OnlineSession session) {
        ((TextView) view.findViewById(IdRes2.tv_device_name)).setText(session.getPlatform() + " " + session.getAppVersion());
        ((TextView) view.findViewById(IdRes2.tv_device_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(session.getLoginTime())));
    }
}
