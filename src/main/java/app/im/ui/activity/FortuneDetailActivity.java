package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;

import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The points details of the flavors with a fortune tab. This build has no such tab, so nothing
 * opens it; it shows only its title.
 */
public class FortuneDetailActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fortune_detail);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
    }
}
