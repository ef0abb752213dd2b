/*
 * Lists the users the server finds for the account name in the aim_user extra and sends a friend
 * request to the one the user taps. The query runs on an IO thread. Its result fills the users
 * list and the adapter's labels in the same order, so a row's position is also its index in users.
 * A tap calls createSubscriber, shows a success or failure toast, and closes the screen either
 * way.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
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
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks the user to ask for friendship when the server knows several for one key (extra aim_user):
 * lists them, a tap sends that user a friend request and closes the screen.
 */
public class SelectContacter2AddActivity extends SwipeBackActivity {

    /**
     * Parallel to the adapter's rows: entry i is the user behind row i.
     */
    private final List<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as window features require.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_select_contacter);
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        title.setText(getString(StringRes.select_user_to_add));
        String key = getIntent().getStringExtra("aim_user");
        ListView list = findViewById(IdRes2.lv_candidates);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes users directly, which works because the labels were added in the
            // same order.
            User user = users.get(position);
            try {
                // Any exception only changes the toast; finish below runs in both cases.
                UserManager.getInstance().createSubscriber(user.getJID(), user.getDisplayName(), null);
                getIBaseActivity().showToast(getString(StringRes.add_new_user));
            } catch (Exception e) {
                getIBaseActivity().showToast(getString(StringRes.add_new_user_failure));
            }
            finish();
        });
        // Only the part before the first '@' is queried; for example "u1@host" becomes "u1". A key
        // without '@' is used whole, and no extra at all gives an empty name.
        String name = key == null ? "" : key.split("@")[0];
        Observable.fromCallable(() -> {
            StrangerQueryResult r = UserManager.getInstance().queryUsersFromServer(name, false);
            // A null result or a null user list becomes an empty list, so the screen shows no rows
            // instead of failing.
            return r == null || r.getmQueryedUsers() == null ? new ArrayList<User>() : r.getmQueryedUsers();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(this.<ArrayList<User>>bindAutoDispose())
                .subscribe(found -> {
                    // users is refilled from scratch while the adapter is only appended to.
                    users.clear();
                    users.addAll(found);
                    for (User u : found) {
                        // Label is display name then account name, for example "Kim (u1)".
                        adapter.add(u.getDisplayName() + " (" + u.getName() + ")");
                    }
                }, e -> getIBaseActivity().showToast(getString(StringRes.net_err_op_failed)));
    }
}
