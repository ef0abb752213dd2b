/*
 * The listener takes the fragment from the long-press menu that builds it, and through it the menu
 * dialog and the alert helper. On click, the roster work runs on the io scheduler and the answer
 * comes back on the main thread. There a toast reports the outcome, and on success the fragment is
 * told to reload its contacts.
 */
package app.im.ui.activity;

import android.view.View;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jxmpp.jid.impl.JidCreate;

import ak.im.module.User;
import ak.im.sdk.manager.ConnectionManager;
import app.im.StringRes;
import app.im.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The contact menu's "delete": closes the menu and removes the user from my contacts on the
 * server (roster removal, which also ends both subscriptions); a toast tells how it went.
 */
class ContactDeleteClickListener implements View.OnClickListener {
    private final ContactOrgArchFragment fragment;
    private final User user;

    ContactDeleteClickListener(ContactLongClickListener menu, User user) {
        this.fragment = menu.contactOrgArchFragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        IBaseActivity iBase = fragment.alertHelper;
        Observable.fromCallable(() -> {
            XMPPConnection conn = ConnectionManager.getInstance().getConnection();
            // Without an authenticated connection nothing is sent; the throw lands in the error
            // branch, which shows the failure toast.
            if (conn == null || !conn.isAuthenticated()) {
                throw new IllegalStateException("not connected");
            }
            Roster roster = Roster.getInstanceFor(conn);
            RosterEntry entry = roster.getEntry(JidCreate.bareFrom(user.getJID()));
            // A JID that is not in the roster is skipped without a removal, yet still reported as
            // deleted.
            if (entry != null) {
                roster.removeEntry(entry);
            }
            return user.getJID();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(jid -> {
                    iBase.showToast(StringRes.delete_user_success);
                    // The fragment reloads the roster, so the removed contact drops out of the
                    // list.
                    fragment.onContactDeleted(jid);
                }, e -> {
                    Logger.w("ContactDeleteClickListener", "delete " + user.getJID() + " failed: " + e);
                    iBase.showToast(StringRes.delete_user_failed);
                });
    }
}
