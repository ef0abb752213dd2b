/*
 * Builds the account's full address from the typed name and the user's own domain, then adds it to
 * the roster on a background thread, with the connection's state checked first. Success shows a
 * toast and closes the screen; a failure only shows an error toast. The find button hands the
 * typed text to the picker, and the chosen user's name comes back into the same field.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.roster.Roster;

import ak.im.module.User;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds a friend by account name: the user is put on the roster and asked for a subscription
 * (the friend request), typed or picked from the users found for the text typed
 * (DisplaySearchInfoActivity); or by phone number (AddPhoneActivity).
 */
public class AddUserActivity extends SwipeBackActivity {

    /** Request code of the user picker (DisplaySearchInfoActivity), which fills in the account name. */
    static final int PICK_USER = 54;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_user);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        EditText name = findViewById(IdRes2.et_add_user_name);
        findViewById(IdRes2.btn_add_user).setOnClickListener(v -> addFriend(name.getText().toString().trim()));
        findViewById(IdRes2.btn_find_user).setOnClickListener(v -> {
            String key = name.getText().toString().trim();
            // An empty search text opens no picker.
            if (!key.isEmpty()) {
                startActivityForResult(new android.content.Intent(this, DisplaySearchInfoActivity.class)
                        .putExtra("search_key", key), PICK_USER);
            }
        });
        findViewById(IdRes2.tv_add_by_phone).setOnClickListener(v -> startActivity(new android.content.Intent(this, AddPhoneActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a JID under "aim_user", and the field shows it as an account name.
        if (requestCode == PICK_USER && resultCode == RESULT_OK && data != null) {
            ((EditText) findViewById(IdRes2.et_add_user_name)).setText(
                    UserManager.getInstance().getUserNameByJid(data.getStringExtra("aim_user")));
        }
    }

    private void addFriend(String name) {
        User me = UserManager.getInstance().getUserMe();
        // An empty name, no known own user, or the user's own name in any letter case is refused
        // before any network work.
        if (name.isEmpty() || me == null || name.equalsIgnoreCase(me.getName())) {
            getIBaseActivity().showToast(getString(StringRes.add_user_name_invalid));
            return;
        }
        // The domain part is copied from the user's own JID, e.g. "bob" with own JID "me@host"
        // gives "bob@host".
        String jid = name + me.getJID().substring(me.getJID().indexOf('@'));
        Observable.fromCallable(() -> {
            AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
            // Without a logged-in connection the error handler runs, so the user sees the failure
            // toast.
            if (conn == null || !conn.isAuthenticated()) {
                throw new java.io.IOException("offline");
            }
            // Null groups put the new entry in no roster group.
            Roster.getInstanceFor(conn).createEntry(
                    org.jxmpp.jid.impl.JidCreate.bareFrom(jid), name, null);
            return jid;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                j -> {
                    getIBaseActivity().showToast(getString(StringRes.add_user_request_sent));
                    // The screen stays open after a failure, so the user can try again.
                    finish();
                },
                e -> getIBaseActivity().showToast(getString(StringRes.net_err_op_failed)));
    }
}
