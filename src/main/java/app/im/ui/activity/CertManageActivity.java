package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;

import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The user's certificates (CA). The main screen's menu item for it is hidden in this build, so
 * the screen shows only its title; the settings area fills in the certificate list.
 */
public class CertManageActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_cert_manage);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
    }
}
