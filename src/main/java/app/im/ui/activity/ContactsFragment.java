/*
 * loadContacts is the one path that fills the list. onResume, the deletion callback and each event
 * handler call it with a reason that is only logged. It cancels any load still running, reads the
 * roster on the io scheduler through readRoster and, on the main thread, replaces the shared
 * contacts list that ContactAdapter draws. readRoster gives an empty list without an authenticated
 * connection, otherwise waits for the roster, turns each entry into a User and sorts them by
 * nickname. The long-press menu and the deletion listener call back into onContactDeleted.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import java.util.ArrayList;
import java.util.List;

import ak.event.ContactRefreshEvent;
import ak.event.DataChangedEvent;
import ak.event.FriendSyncFinishEvent;
import ak.event.GroupAvatarEvent;
import ak.event.GroupUpdateEvent;
import ak.event.RefreshEvent;
import ak.event.UserInfoChangedEvent;
import ak.event.UserStatusEvent;
import ak.im.module.User;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.listener.UserClickListener;
import ak.im.sdk.manager.UserManager;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen's contacts tab: the user's contacts (the roster the server keeps for the
 * account), sorted by name, under a head with the bots entry (when the enterprise has bots). A
 * tap on a contact opens its profile (UserClickListener); a long press opens the contact menu
 * (ContactLongClickListener), whose buttons follow my role.
 */
public class ContactsFragment extends ContactOrgArchFragment {

    /**
     * Shared by the load result and the adapter; it is replaced only on the main thread.
     */
    private final List<User> contacts = new ArrayList<>();
    private ListView listView;
    private View botsEntry;
    private TextView emptyView;
    private ContactAdapter adapter;
    /**
     * The load in flight, kept so a newer load or the end of the view can cancel it.
     */
    private Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_contacts, container, false);
        listView = view.findViewById(IdRes2.lv_contacts);
        emptyView = view.findViewById(IdRes2.tv_contacts_empty);
        botsEntry = view.findViewById(IdRes2.ll_contacts_bots);
        botsEntry.setOnClickListener(v -> startActivity(new Intent(requireContext(), BotListActivity.class)));
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        // Runs once botsEntry is found, so the bots entry starts out matching the enterprise's
        // support.
        refreshHead();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show when the tab comes back.
        loadContacts("resume");
    }

    @Override
    public void onDestroyView() {
        // Cancels a running load, so its result never reaches the views being torn down.
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    /** Reads the roster of the current connection in the background and shows it. */
    private void loadContacts(String reason) {
        // Before onCreateView there is no list to fill, so nothing is loaded.
        if (listView == null) {
            return;
        }
        Logger.i("ContactsFragment", "load contacts: " + reason);
        // Only the newest load may apply its result: when two events arrive in a row, the first
        // load is cancelled and its list is dropped.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(ContactsFragment::readRoster)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    contacts.clear();
                    contacts.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Zero contacts shows the empty text, and so does having no connection, since
                    // readRoster then returns an empty list.
                    emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> Logger.w("ContactsFragment", "load contacts failed: " + e));
    }

    private static List<User> readRoster() throws Exception {
        List<User> users = new ArrayList<>();
        AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        // Returns an empty list rather than throwing, so the tab shows "empty" instead of an
        // error.
        if (conn == null || !conn.isAuthenticated()) {
            return users;
        }
        // my own public info carries my role, which the contact menu follows
        User me = UserManager.getInstance().getUserMe();
        // A missing role id means my own info was never fetched; once it is there, later loads
        // skip this request.
        if (me != null && me.getUser_role_id() == null) {
            UserManager.getInstance().getAStrangerFromServer(me.getJID());
        }
        Roster roster = Roster.getInstanceFor(conn);
        if (!roster.isLoaded()) {
            // Blocks this io thread until the roster arrives, so the entries read below are
            // complete.
            roster.reloadAndWait();
        }
        for (RosterEntry entry : roster.getEntries()) {
            // the contact with its public profile once the sync fetched it
            users.add(UserManager.getInstance().getUserIncontacters(entry.getJid().toString()));
        }
        // Case is ignored, e.g. "alice", "Bob", "carol" stay in that order.
        users.sort((a, b) -> a.getNickName().compareToIgnoreCase(b.getNickName()));
        return users;
    }

    @Override
    void onContactDeleted(String jid) {
        loadContacts("contact-deleted");
    }

    public void refreshContact(ContactRefreshEvent event) {
        loadContacts("contact-refresh");
    }

    /** The head's entries follow what the enterprise has (bots). */
    public void refreshHead() {
        // Called before the view exists, there is no entry to update yet.
        if (botsEntry != null) {
            botsEntry.setVisibility(AppConfigManager.isSupportBot() ? View.VISIBLE : View.GONE);
        }
    }

    public void scrollToHead() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public void handleGroupInfoChanged(GroupUpdateEvent event) {
        loadContacts("group-update");
    }

    public void handleGroupRefreshEvent(RefreshEvent event) {
        loadContacts("refresh");
    }

    public void handleUserInfoChangedEvent(UserInfoChangedEvent event) {
        loadContacts("user-info-changed");
    }

    public void handleAddUserEvent(DataChangedEvent event) {
        loadContacts("user-added");
    }

    public void handleUserDeleteEvent(UserStatusEvent event) {
        loadContacts("user-status");
    }

    public void handleFriendSyncFinishEvent(FriendSyncFinishEvent event) {
        loadContacts("friend-sync-finish");
    }

    public void handleComposedGroupAvatarEvent(GroupAvatarEvent event) {
        // Avatars change only the drawing, so the rows are redrawn without reading the roster
        // again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public User getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Listeners are made only when a row is inflated; recycled rows keep the ones they
            // were given.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.contact_item, parent, false);
                // activity was set in onAttach, before any row is drawn.
                view.setOnClickListener(new UserClickListener(activity, null));
                view.setOnLongClickListener(new ContactLongClickListener(ContactsFragment.this));
            }
            User user = contacts.get(position);
            TextView name = view.findViewById(IdRes2.contact_name_txt);
            name.setText(user.getNickName());
            // The tag is set on every bind, so on a reused row it names the user now shown.
            name.setTag(user);
            ((TextView) view.findViewById(IdRes2.tv_contact_account)).setText(user.getName());
            return view;
        }
    }
}
