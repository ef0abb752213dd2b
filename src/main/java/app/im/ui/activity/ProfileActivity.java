package app.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * The signed-in user's own profile: nickname, account name and public ID. (Its editing rows
 * belong to the contacts area.)
 */
public class ProfileActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_profile);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        User me = UserManager.getInstance().getUserMe();
        if (me == null) {
            finish();
            return;
        }
        ((TextView) findViewById(IdRes2.tv_profile_nick)).setText(TextUtils.isEmpty(me.getNickName()) ? me.getName() : me.getNickName());
        ((TextView) findViewById(IdRes2.tv_profile_account)).setText(me.getName());
        ((TextView) findViewById(IdRes2.tv_profile_akey_id)).setText(
                TextUtils.isEmpty(me.getAkeyId()) ? getString(StringRes.asimid_not_set) : me.getAkeyId());
    }
}
