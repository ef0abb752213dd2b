/*
 * Fills each row of the desktop-session list. OnlineSessionRowsAdapter inflates or reuses an
 * online_session_item row, then calls bind with that row's session. Every field is set on every
 * call, so a reused row never keeps the previous session's text.
 */
package app.im.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ak.im.module.OnlineSession;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;

/** Rows of the desktop-session list: platform, app version, address and login time. */
public class OnlineSessionAdapter extends OnlineSessionRowsAdapter {

    public OnlineSessionAdapter(Context context, List<OnlineSession> sessions) {
        super(context, sessions, LayoutRes.online_session_item);
    }

    /**
     * The icon is the same PC drawable for every session. The version gets a leading V, so 3.2
     * shows as V3.2. The login time goes to DateFormat.format as milliseconds since the epoch.
     */
    @Override
    protected void bind(View convertView, OnlineSession session) {
        ((ImageView) convertView.findViewById(IdRes2.session_icon_img)).setImageResource(DrawableRes.session_icon_pc);
        ((TextView) convertView.findViewById(IdRes2.session_appversion)).setText("V" + session.getAppVersion());
        ((TextView) convertView.findViewById(IdRes2.session_platform)).setText(session.getPlatform());
        ((TextView) convertView.findViewById(IdRes2.session_ip)).setText(session.getIp());
        ((TextView) convertView.findViewById(IdRes2.session_last_time)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", session.getLoginTime()));
    }
}
