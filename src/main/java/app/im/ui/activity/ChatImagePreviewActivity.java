/*
 * Pages through picture messages one tap at a time. It resolves the passed unique ids to saved
 * messages, keeping their order and dropping ids with no message. It starts at the position of the
 * tapped message. When no id resolves, the tapped message is shown alone. The window is secured
 * against capture for a temporary chat unless the app is a debug build.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.R;

/**
 * The picture messages of a chat ("message.im.key": their unique ids), starting at the one tapped
 * ("message.im.key.count": that message); a tap shows the next one (after the last, the first).
 * A temporary chat's pictures ("unstable_chat") can't be captured.
 */
public class ChatImagePreviewActivity extends SwipeBackActivity {
    /**
     * Holds only the messages that resolved, in the order of the id list.
     */
    private final List<ChatMessage> images = new ArrayList<>();
    /**
     * Index into images; it stays 0 when the start message is not among the resolved ids.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("unstable_chat", false) && !ak.application.AKApplication.isAppDebug()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_image_preview);
        ChatMessage start = getIntent().getParcelableExtra("message.im.key.count");
        ArrayList<String> ids = getIntent().getStringArrayListExtra("message.im.key");
        if (ids != null) {
            for (String id : ids) {
                ChatMessage message = MessageManager.getInstance().getOneMessageByUniqueId(id);
                if (message != null) {
                    // The start message takes the next slot, so its index is the size before it is
                    // added; with ids a, b, c, b unresolved and start c, current becomes 1.
                    if (start != null && id.equals(start.getUniqueId())) {
                        current = images.size();
                    }
                    images.add(message);
                }
            }
        }
        // When nothing resolved, the tapped message itself becomes the only picture, so current 0
        // points at it.
        if (images.isEmpty() && start != null) {
            images.add(start);
        }
        showCurrent();
        findViewById(R.id.iv_preview).setOnClickListener(v -> {
            if (!images.isEmpty()) {
                // Wraps past the end; with 3 pictures, index 2 goes to 0.
                current = (current + 1) % images.size();
                showCurrent();
            }
        });
    }

    private void showCurrent() {
        // With no pictures, null is passed and the counter is blank; otherwise the counter is
        // 1-based, index 0 of 3 reading as 1 of 3.
        ImagePreviewActivity.show(this, images.isEmpty() ? null : images.get(current));
        ((TextView) findViewById(R.id.tv_preview_index)).setText(images.isEmpty() ? ""
                : getString(R.string.preview_index, current + 1, images.size()));
    }
}
