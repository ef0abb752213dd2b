package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ak.application.AKApplication;
import ak.im.sdk.manager.ConnectionManager;
import app.im.IdRes;
import app.im.LayoutRes;

/**
 * Tells the user the session cannot go on (extra "reason", e.g. 901 = the server is not a legal
 * one for the enterprise; extra "description" the text to show). Its button logs out and opens
 * the launcher.
 */
public class UserConflictActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_conflict);
        ((TextView) findViewById(IdRes.conflict_description)).setText(getIntent().getStringExtra("description"));
        findViewById(IdRes.conflict_ok).setOnClickListener(v -> {
            ConnectionManager.getInstance().resetConnection();
            AKApplication.setAppHadLogin(false);
            startActivity(new Intent(this, AKeyLauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
