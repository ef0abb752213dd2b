package app.im.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ak.application.AKApplication;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.R;

/**
 * One picture message full screen: the message handed over in the temporary store ("message.im.key",
 * its unique id). With "start_mode_key" the window can't be captured (outside debug builds). A tap
 * closes it.
 */
public class ImagePreviewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("start_mode_key", false) && !AKApplication.isAppDebug()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_image_preview);
        ChatMessage message = MessageManager.getOneMsgFromTmp(getIntent().getStringExtra("message.im.key"));
        show(this, message);
        findViewById(R.id.iv_preview).setOnClickListener(v -> finish());
    }

    /** Shows message's picture (or its thumbnail until the picture is here) and its name. */
    static void show(SwipeBackActivity screen, ChatMessage message) {
        ImageView image = screen.findViewById(R.id.iv_preview);
        TextView name = screen.findViewById(R.id.tv_preview_name);
        if (message == null || message.getAttachment() == null) {
            name.setText(R.string.media_file_does_not);
            return;
        }
        String path = message.getAttachment().getSrcUri() != null ? message.getAttachment().getSrcUri()
                : message.getAttachment().getThumbUri();
        image.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        name.setText(message.getContent());
    }
}
