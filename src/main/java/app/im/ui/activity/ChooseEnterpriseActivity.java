package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The old name of the enterprise chooser: opens NewChooseEnterpriseActivity and closes.
 */
public class ChooseEnterpriseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, "app.im.ui.activity.NewChooseEnterpriseActivity")
                .putExtra("purpose", getIntent().getStringExtra("purpose")));
        finish();
    }
}
