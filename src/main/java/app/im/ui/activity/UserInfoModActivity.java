package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * Edits one text of a profile (extra mod_type): 6 a group's name ("group_name"), 7 a group's
 * description ("group_description"), 8 my remark for a user ("nicknameremark"), 25 my
 * alias in a group ("group_alias"), 30 my WhatsApp id ("whatsapp"). The old text comes in under
 * that key; Save returns RESULT_OK with the new text under the same key.
 */
public class UserInfoModActivity extends SwipeBackActivity {

    /** The longest text accepted. */
    static final int MAX_LENGTH = 32;

    private String key;

    /** The extra that carries the text for modType. */
    static String keyOf(int modType) {
        switch (modType) {
            case 6:
                return "group_name";
            case 7:
                return "group_description";
            case 8:
                return "nicknameremark";
            case 25:
                return "group_alias";
            case 30:
                return "whatsapp";
            default:
                throw new IllegalArgumentException("unknown mod_type " + modType);
        }
    }

    /** Opens the editor for modType with value filled in; the result comes back under request code modType. */
    public static void startForResult(Activity activity, int modType, String value) {
        Intent intent = new Intent(activity, UserInfoModActivity.class);
        intent.putExtra("mod_type", modType);
        intent.putExtra(keyOf(modType), value == null ? "" : value);
        activity.startActivityForResult(intent, modType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_info_mod);
        key = keyOf(getIntent().getIntExtra("mod_type", 8));
        TextView title = findViewById(IdRes2.tv_title_back);
        title.setOnClickListener(v -> finish());
        title.setText(getString(StringRes.mod_title));
        EditText input = findViewById(IdRes2.et_mod_value);
        String old = getIntent().getStringExtra(key);
        input.setText(old == null ? "" : old);
        input.setSelection(input.getText().length());
        TextView save = findViewById(IdRes2.tv_right);
        save.setText(getString(StringRes.mod_save));
        save.setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            if (value.length() > MAX_LENGTH) {
                getIBaseActivity().showToast(getString(StringRes.mod_value_too_long, MAX_LENGTH));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(key, value));
            finish();
        });
    }
}
