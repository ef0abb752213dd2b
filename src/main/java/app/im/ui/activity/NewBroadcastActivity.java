/*
 * Builds the receiver line from the JIDs in the intent. On send, it makes one text message per
 * receiver, saves and sends them all on an io thread, then saves a BroadcastItem with the text,
 * receivers and send time. The screen closes only when both steps complete; an error in either
 * shows a toast and keeps it open. On each resume it recolours the title bar for the current
 * security mode.
 */
package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import ak.im.module.BroadcastItem;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.MessageManager;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A new broadcast message: one text sent as a chat message to each contact picked (extra
 * "aim_user_list", their JIDs) and kept in the list of broadcasts.
 */
public class NewBroadcastActivity extends SwipeBackActivity {

    private ArrayList<String> receivers;
    private View headView;
    private TextView titleView;
    /**
     * Registered in onStart and unregistered in onStop, so it hears the key-status broadcast only
     * while the screen is visible.
     */
    private final BroadcastReceiver receiver = new NewBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_new_broadcast);
        receivers = getIntent().getStringArrayListExtra("aim_user_list");
        // With no extra the list is empty, so send refuses with a toast instead of failing on
        // null.
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        headView = findViewById(IdRes2.main_head);
        titleView = findViewById(IdRes2.tv_title_back);
        titleView.setOnClickListener(v -> finish());
        StringBuilder names = new StringBuilder();
        for (String jid : receivers) {
            // Shows each JID's part before '@', joined by ', ': user1@host and user2 give "user1,
            // user2".
            names.append(names.length() == 0 ? "" : ", ").append(jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid);
        }
        ((TextView) findViewById(IdRes2.tv_broadcast_receivers)).setText(String.format(getString(StringRes.broadcast_sent_to_x), names));
        EditText input = findViewById(IdRes2.et_broadcast_content);
        findViewById(IdRes2.btn_send_broadcast).setOnClickListener(v -> send(input.getText().toString().trim()));
    }

    private void send(String text) {
        // The text was trimmed at the click, so whitespace-only input counts as empty; the same
        // toast also covers having no receivers.
        if (TextUtils.isEmpty(text) || receivers.isEmpty()) {
            getIBaseActivity().showToast(getString(StringRes.broadcast_content_empty));
            return;
        }
        ChatMessage[] messages = new ChatMessage[receivers.size()];
        for (int i = 0; i < messages.length; i++) {
            // One message per receiver, each a single chat addressed to that JID.
            messages[i] = MessageManager.generateOneTextMessage(text, "single", receivers.get(i), null, null, null);
        }
        BroadcastItem item = new BroadcastItem(UUID.randomUUID().toString(), text, receivers, System.currentTimeMillis());
        // concat subscribes to the item save only after every message's save-and-send completes,
        // since toList waits for all of them. If sending fails, the item is never saved and
        // onError shows the toast. finish runs only on completion, so a failure keeps the text for
        // another try.
        Observable.concat(MessageManager.saveAndSendMessages(messages).toList().toObservable(),
                        Observable.fromCallable(() -> {
                            MessageManager.getInstance().saveBroadcastMessage(item);
                            return item;
                        }))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, e -> getIBaseActivity().showToast(getString(StringRes.broadcast_send_failed)), this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume, so a security-mode change made elsewhere shows when the user
        // comes back.
        applyTitleTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(receiver, new IntentFilter(AppConstants.auKeyStatusUpdateAction));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    /** The title bar in the colours of the current security mode. */
    final void applyTitleTheme() {
        if (AKeyManager.isSecurity()) {
            headView.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headView.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }
}
