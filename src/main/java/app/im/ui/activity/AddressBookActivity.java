/*
 * Shows the phone's contact numbers and marks which of them belong to users of the service.
 * onCreate builds the list, then either loads at once or asks for READ_CONTACTS. In that case
 * onRequestPermissionsResult loads or closes the screen. load reads the contacts and queries the
 * server for each number on an io thread, then swaps the results into entries on the main thread.
 * EntryAdapter renders from entries and the item click listener reads the same list, so entries is
 * only changed on the main thread.
 */
package app.im.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The phone's address book (from UserListActivity, extra "purpose" of that list): each entry's
 * number is looked up on the server; an entry whose number belongs to a user shows that user and
 * opens the user's profile when tapped. Reading the address book needs READ_CONTACTS.
 */
public class AddressBookActivity extends SwipeBackActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are handled
     * by the superclass only.
     */
    private static final int ASK_CONTACTS = 7;

    /** One entry of the address book and the user its number belongs to (null: none). */
    private static final class Entry {
        final String name;
        final String number;
        /**
         * Filled in on the background thread before the entry is handed to the main thread; stays
         * null when the server finds no user for the number.
         */
        User user;

        Entry(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_address_book);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        adapter = new EntryAdapter();
        ListView list = findViewById(IdRes2.lv_address_book);
        list.setAdapter(adapter);
        // Positions map straight into entries, as getItemId returns the position; a row with no
        // user ignores the tap.
        list.setOnItemClickListener((parent, view, position, id) -> {
            User user = entries.get(position).user;
            if (user != null) {
                ActivityNavigator.startUserInfoActivity(this, user.getJID());
            }
        });
        // Without the permission the list stays empty until the answer to the request arrives.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, ASK_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != ASK_CONTACTS) {
            return;
        }
        // An empty grantResults, as when the request is dismissed, counts as a denial: toast, then
        // close.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            getIBaseActivity().showToast(StringRes.address_book_denied);
            finish();
        }
    }

    /** Reads the address book, then looks each number up on the server. */
    private void load() {
        // Runs on Schedulers.io(). Every lookup is a blocking server call made one after another,
        // so the list appears only when the last number has been answered.
        Observable.fromCallable(() -> {
            List<Entry> read = new ArrayList<>();
            try (Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                while (c != null && c.moveToNext()) {
                    // Keeps only '+' and digits, so "+1 (555) 010-9999" becomes "+15550109999"
                    // before the server lookup; rows arrive sorted by display name.
                    read.add(new Entry(c.getString(0), c.getString(1).replaceAll("[^+0-9]", "")));
                }
            }
            for (Entry entry : read) {
                StrangerQueryResult found = UserManager.getInstance().queryUsersByPhone(entry.number);
                // Only the first matched user is kept; a null result or an empty match list leaves
                // user null.
                if (found != null && found.getmQueryedUsers() != null && !found.getmQueryedUsers().isEmpty()) {
                    entry.user = found.getmQueryedUsers().get(0);
                }
            }
            return read;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(read -> {
                    // Replaces the whole list rather than appending, so a second load shows no
                    // duplicates.
                    entries.clear();
                    entries.addAll(read);
                    adapter.notifyDataSetChanged();
                    findViewById(IdRes2.tv_address_book_empty).setVisibility(read.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    Logger.w("AddressBookActivity", "read address book failed: " + e);
                    getIBaseActivity().showToast(StringRes.net_err_op_failed);
                });
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Entry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; both text views are set on every
            // call, so no text from the row's earlier entry remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(LayoutRes.address_book_item, parent, false);
            Entry entry = entries.get(position);
            ((TextView) row.findViewById(IdRes2.tv_address_book_name)).setText(entry.name + "  " + entry.number);
            ((TextView) row.findViewById(IdRes2.tv_address_book_user)).setText(entry.user == null
                    ? getString(StringRes.address_book_not_user) : getString(StringRes.address_book_user, entry.user.getDisplayName()));
            return row;
        }
    }
}
