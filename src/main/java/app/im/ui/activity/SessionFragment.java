/*
 * Shows the chat sessions from MessageManager, each with a name, a last-message line, a time and
 * an unread count. A tap opens the chat, or the notification list for the notification session.
 * prepareSessionData is the one reload path, used by onResume and most event handlers. It cancels
 * any load still running, then fetches the list on an IO thread. showSessions replaces the list,
 * refreshes the empty view and passes the unread total to MainActivity. The adapter and the click
 * handler both read the same sessions list by position.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ak.event.BotEvent;
import ak.event.ChannelEvent;
import ak.event.GroupAvatarEvent;
import ak.event.NetChangeEvent;
import ak.event.SessionDeleteEvent;
import ak.event.SetAllMessageEvent;
import ak.event.SupportChannelEvent;
import ak.im.module.ChatMessage;
import ak.im.module.Session;
import ak.im.module.User;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.SessionHelper;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen's message tab: the chat sessions the app keeps (one per chat partner, newest
 * first) with the last message, its time and the unread count. A tap opens the chat. The total
 * unread count goes to the main screen's bubble.
 */
public class SessionFragment extends Fragment {

    /**
     * Backs both the adapter and the click handler. It is only replaced in showSessions, on the
     * main thread.
     */
    private final List<Session> sessions = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private TextView netHint;
    private SessionAdapter adapter;
    /**
     * The load in flight. It is disposed before a new one starts and in onDestroyView, so a late
     * result never reaches a view that is gone.
     */
    private Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_session, container, false);
        listView = view.findViewById(IdRes2.lv_sessions);
        emptyView = view.findViewById(IdRes2.tv_session_empty);
        netHint = view.findViewById(IdRes2.tv_net_hint);
        adapter = new SessionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            Session session = sessions.get(position);
            ChatMessage last = session.getLastMessage();
            // The notification session is recognised by its with value and opens
            // NotificationListActivity instead of a chat.
            if (SessionHelper.NotificationSessionStore.getInstance().getNotificationWith().equals(session.getWith())) {
                // the friend and group notifications have their own list
                startActivity(new android.content.Intent(requireActivity(), NotificationListActivity.class));
                return;
            }
            // The chat type comes from the last message; a session with no message, or with a null
            // type, opens as "single".
            ActivityNavigator.startChatActivity(requireActivity(), session.getWith(), null,
                    last == null || last.getChatType() == null ? "single" : last.getChatType(), null);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made while the tab was hidden appear. The network
        // hint is refreshed as well; its handler ignores its argument, so null is passed.
        prepareSessionData("resume");
        handleNetChangeEvent(null);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending load, so showSessions cannot run against views that are being destroyed.
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    /** Reloads the sessions from the database (reason: what asked for it, for the log). */
    public void prepareSessionData(String reason) {
        // listView stays null until onCreateView runs, so earlier calls start no load.
        if (listView == null) {
            return;
        }
        Logger.i("SessionFragment", "load sessions: " + reason);
        // An older, slower load is cancelled so its result cannot overwrite a newer one.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> MessageManager.getInstance().getSessionList())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSessions, e -> Logger.w("SessionFragment", "load sessions failed: " + e));
    }

    private void showSessions(List<Session> list) {
        sessions.clear();
        sessions.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        // Sum of every session's unread count; for example 3, 0 and 5 give 8 for the main screen's
        // bubble.
        int total = 0;
        for (Session s : sessions) {
            total += s.getUnreadCount();
        }
        // The bubble is updated only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMessagePaoPao(total);
        }
    }

    /** Scrolls to the first session with unread messages (the unread bubble was tapped). */
    public void scrollToFirstUnRead() {
        // Selects the first session whose unread count is above zero; if there is none, the list
        // does not move.
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).getUnreadCount() > 0) {
                listView.setSelection(i);
                return;
            }
        }
    }

    public void scrollToHead() {
        // May be called before the view exists, hence the null check.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public void handleLicenseChanged(SupportChannelEvent event) {
        prepareSessionData("license-changed");
    }

    public void handleSetAllMessageEvent(SetAllMessageEvent event) {
        prepareSessionData("set-all-message");
    }

    /** Shows the network hint above the list while the connection is down. */
    public void handleNetChangeEvent(NetChangeEvent event) {
        if (netHint != null) {
            // Visible exactly while the connection status is not effective.
            netHint.setVisibility(ConnectionManager.ConnectionStatus.getInstance().isEffective() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The state string is passed on only as the reason that gets logged.
     */
    public void handleSatelliteDeviceConnectStateEvent(String state) {
        prepareSessionData(state);
    }

    public void handleGroupAvatarComposeCompleteEvent(GroupAvatarEvent event) {
        // A composed group avatar changes no session, so the rows are only redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void handleSessionDeleteEvent(SessionDeleteEvent event) {
        prepareSessionData("session-delete");
    }

    public void handleChannelEvent(ChannelEvent event) {
        // The logged reason carries the event's action, for example "channel-" followed by that
        // action.
        prepareSessionData("channel-" + event.action);
    }

    public void handleBotEvent(BotEvent event) {
        prepareSessionData("bot");
    }

    /** A group's name (as its chat and settings show it), the contact's nickname, else the account name of the JID. */
    static String displayName(String with) {
        if (SessionHelper.NotificationSessionStore.getInstance().getNotificationWith().equals(with)) {
            return ak.application.AKApplication.getInstance().getString(StringRes.notification_session_name);
        }
        ak.im.module.Group group = ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(
                ak.im.sdk.manager.GroupManager.getInstance().getSimpleNameByGroupname(with));
        // Comparing the full name makes sure the group found through the simple name is the same
        // JID.
        if (group != null && group.getName().equals(with) && !TextUtils.isEmpty(group.getNickName())) {
            return group.getNickName();
        }
        User user = UserManager.getInstance().getUserIncontacters(with);
        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        // For example "u1@host" gives "u1"; a value without '@' is returned unchanged.
        return with != null && with.contains("@") ? with.substring(0, with.indexOf('@')) : with;
    }

    /** The notification session's last line: who asks, or the kind of notification. */
    private static String notificationText(android.content.Context context, ak.im.module.NotificationBean bean) {
        // The type prefix decides between the friend text and the group text; the requester
        // follows after ": " when present.
        boolean friend = bean.getNotificationType().startsWith("friendsandmucrooms_notification.friend");
        return context.getString(friend ? StringRes.friend_notify_message : StringRes.group_notify_message)
                + (bean.getRequester() == null ? "" : ": " + bean.getRequester());
    }

    private class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Session getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(LayoutRes.session_item, parent, false);
            Session session = sessions.get(position);
            ChatMessage last = session.getLastMessage();
            ((TextView) view.findViewById(IdRes2.tv_session_name)).setText(displayName(session.getWith()));
            // The last line depends on the message: no message gives an empty line; type "text"
            // shows its content; a notification bean shows notificationText; anything else shows a
            // generic label.
            String text = last == null ? "" : "text".equals(last.getType()) ? last.getContent()
                    : last.getNotificationBean() != null ? notificationText(parent.getContext(), last.getNotificationBean())
                    : parent.getContext().getString(StringRes.session_other_message);
            ((TextView) view.findViewById(IdRes2.tv_session_msg)).setText(text);
            String time = "";
            if (last != null && last.getTimestamp() != null) {
                try {
                    // The timestamp string is read as epoch milliseconds and shown like "03-14
                    // 09:05"; a non-numeric timestamp is shown as it is.
                    time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(last.getTimestamp())));
                } catch (NumberFormatException e) {
                    time = last.getTimestamp();
                }
            }
            ((TextView) view.findViewById(IdRes2.tv_session_time)).setText(time);
            TextView unread = view.findViewById(IdRes2.tv_session_unread);
            // Counts above 99 show "99+"; a count of 0 hides the badge.
            unread.setText(session.getUnreadCount() > 99 ? "99+" : String.valueOf(session.getUnreadCount()));
            unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
