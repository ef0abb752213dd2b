/*
 * Builds the request screen from the intent's user and operate type, prefills a greeting for a new
 * request, and on send checks the trimmed text's length before handing it back to the caller
 * through the activity result.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.AppConstants;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * The message sent with a friend request (extra aim_user: the user asked; AppConstants.OPERATE_TYPE:
 * 0 = a new request). Send returns RESULT_OK with the message under "ver_tips_key" and the user
 * under "aim_user".
 */
public class FriendValidationActivity extends SwipeBackActivity {

    /** The longest message accepted. */
    static final int MAX_TIPS = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The value 1 is Window.FEATURE_NO_TITLE; it has to be requested before super.onCreate and
        // setContentView set up the window.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_friend_validation);
        String jid = getIntent().getStringExtra("aim_user");
        int operateType = getIntent().getIntExtra(AppConstants.OPERATE_TYPE, 0);
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        title.setText(getString(StringRes.friend_validation));
        // The user may be unknown on this device; the heading then falls back to the raw jid.
        User user = UserManager.getInstance().getUserInfoByJid(jid);
        ((TextView) findViewById(IdRes2.tv_validation_to)).setText(
                getString(StringRes.friend_validation_to, user == null ? jid : user.getDisplayName()));
        EditText tips = findViewById(IdRes2.et_validation_tips);
        User me = UserManager.getInstance().getUserMe();
        // Other operate types, or no own user, leave the box empty.
        if (operateType == 0 && me != null) {
            tips.setText(getString(StringRes.friend_validation_default, me.getDisplayName()));
        }
        TextView send = findViewById(IdRes2.tv_right);
        send.setText(getString(StringRes.send));
        send.setOnClickListener(v -> {
            String text = tips.getText().toString().trim();
            // Checked after trimming: 40 characters pass, 41 are refused with a toast and the
            // screen stays open; an empty message passes.
            if (text.length() > MAX_TIPS) {
                getIBaseActivity().showToast(getString(StringRes.mod_value_too_long, MAX_TIPS));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("ver_tips_key", text).putExtra("aim_user", jid));
            finish();
        });
    }
}
