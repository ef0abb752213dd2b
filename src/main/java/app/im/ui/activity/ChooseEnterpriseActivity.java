package app.im.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import app.im.utils.ActivityNavigator;

/**
 * The old name of the enterprise chooser: opens NewChooseEnterpriseActivity and closes.
 */
public class ChooseEnterpriseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.startChooseEnterpriseActivity(this, getIntent().getStringExtra("purpose"));
        finish();
    }
}
