/*
 * Looks up the contact by the JID in extra aim_user and fills the account, JID and public ID rows.
 * An unknown contact closes the screen.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/** More about a contact (extra aim_user): the account name, JID and public ID. */
public class MoreUserInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_more_user_info);
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        title.setText(getString(StringRes.more_user_info));
        User user = UserManager.getInstance().getUserInfoByJid(getIntent().getStringExtra("aim_user"));
        // Without a user there is nothing to show, so the screen closes and the rows below are
        // never filled.
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(IdRes2.tv_more_account)).setText(user.getName());
        ((TextView) findViewById(IdRes2.tv_more_jid)).setText(user.getJID());
        ((TextView) findViewById(IdRes2.tv_more_akey_id)).setText(
                user.getAkeyId() == null ? getString(StringRes.item_info_not_set) : user.getAkeyId());
    }
}
