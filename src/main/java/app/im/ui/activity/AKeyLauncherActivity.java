package app.im.ui.activity;


import android.os.Bundle;

import app.im.R;

/**
 * The launcher (MAIN/LAUNCHER): the first screen, from which the user logs in.
 */
public class AKeyLauncherActivity extends OldActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akey_launcher);
    }
}
