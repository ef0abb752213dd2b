/*
 * onCreate starts one background query for the search key. Each user found is wrapped in a
 * ContactHolder and, on the main thread, replaces the shared results list that SearchResultAdapter
 * draws. When nothing is found, the "none" text shows; a failed query shows a toast. Rows are
 * bound by storing their views in the row's ContactHolder and giving the avatar and the row
 * listeners that hold the adapter and that holder. onUserSelected returns the pick and closes the
 * screen. onDestroy cancels a query still running.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import ak.smack.StrangerQueryResult;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.utils.Logger;
import app.worker.ContactHolder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks a user from the server's users that match a search key (extra "search_key"): each row's
 * avatar opens that user's profile (SearchInfoProfileClickListener), a tap on the row picks the
 * user (SearchInfoUserClickListener), who comes back as RESULT_OK with the JID under "aim_user".
 */
public class DisplaySearchInfoActivity extends SwipeBackActivity {

    /** The user picked last. */
    User selectedUser;

    /**
     * Shared by the query result and the adapter; it is replaced only on the main thread.
     */
    private final List<ContactHolder> results = new ArrayList<>();
    private SearchResultAdapter adapter;
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_display_search_info);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        adapter = new SearchResultAdapter(this);
        ((ListView) findViewById(IdRes2.lv_search_info)).setAdapter(adapter);
        String key = getIntent().getStringExtra("search_key");
        TextView none = findViewById(IdRes2.tv_search_info_none);
        searchDisposable = Observable.fromCallable(() -> {
            StrangerQueryResult result = UserManager.getInstance().queryUsersFromServer(key, false);
            // A missing answer is treated as a failure, so the error branch shows the network
            // toast.
            if (result == null) {
                throw new IllegalStateException("no answer");
            }
            List<ContactHolder> found = new ArrayList<>();
            // An answer without a user list gives an empty result, and the "none" text shows.
            if (result.getmQueryedUsers() != null) {
                for (User user : result.getmQueryedUsers()) {
                    found.add(new ContactHolder(user));
                }
            }
            return found;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    results.clear();
                    results.addAll(found);
                    adapter.notifyDataSetChanged();
                    none.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    Logger.w("DisplaySearchInfoActivity", "search " + key + " failed: " + e);
                    // On failure the list stays as it was (empty on this screen) and only the
                    // toast tells the user.
                    getIBaseActivity().showToast(StringRes.net_err_op_failed);
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a query still running, so its result never updates a finished screen.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /** The rows of the users found. */
    class SearchResultAdapter extends BaseAdapter {
        /**
         * The listeners reach the screen through this field to return the pick.
         */
        final DisplaySearchInfoActivity activity;

        SearchResultAdapter(DisplaySearchInfoActivity activity) {
            this.activity = activity;
        }

        /** The user picked: handed back to the screen that asked. */
        void onUserSelected(User user) {
            // The caller reads the picked JID from the "aim_user" extra of a RESULT_OK result.
            activity.setResult(RESULT_OK, new Intent().putExtra("aim_user", user.getJID()));
            activity.finish();
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public ContactHolder getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(LayoutRes.search_info_item, parent, false);
            ContactHolder holder = results.get(position);
            // The holder's view fields are set again on each bind, so they point at the row that
            // shows this user now, reused or new.
            holder.avatar = row.findViewById(IdRes2.iv_search_info_avatar);
            holder.name = row.findViewById(IdRes2.tv_search_info_name);
            holder.account = row.findViewById(IdRes2.tv_search_info_account);
            holder.name.setText(holder.getUser().getDisplayName());
            holder.account.setText(holder.getUser().getName());
            // New listeners on each bind, so a recycled row's clicks always act on the holder it
            // shows now.
            holder.avatar.setOnClickListener(new SearchInfoProfileClickListener(this, holder));
            row.setOnClickListener(new SearchInfoUserClickListener(this, holder));
            return row;
        }
    }
}
