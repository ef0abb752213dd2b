package app.im.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import ak.im.sdk.manager.AvatarManager;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;

/** One picture full screen (extra image_uri: a web address or a file path); a tap closes it. */
public class ImageActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_image);
        ImageView image = findViewById(IdRes2.iv_full_image);
        image.setOnClickListener(v -> finish());
        AvatarManager.getInstance().displayImage(getIntent().getStringExtra("image_uri"), DrawableRes.ic_image_loading, image);
    }
}
