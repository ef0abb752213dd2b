/*
 * Shows a progress dialog as a Dialog subclass, inflating akey_pg_dialog into a window with no
 * title and a transparent background. regularShow() shows it and arms a main-thread timeout that
 * calls the overridden dismiss(). That dismiss() cancels the timeout and closes the dialog only
 * while it is showing, so a manual close and a timed close can meet without error.
 */
package ak.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.im.IdRes;
import app.im.LayoutRes;

/**
 * The app's progress ("please wait") dialog: a spinner with a title and a hint.
 */
public class AKeyPGDialog extends Dialog {

    private final TextView title;
    private final TextView hint;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so the same Runnable instance can later be removed from the handler.
     */
    private final Runnable timeout = this::dismiss;

    public AKeyPGDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(LayoutRes.akey_pg_dialog, null);
        title = root.findViewById(IdRes.pg_title);
        hint = root.findViewById(IdRes.pg_hint);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setHintText(String text) {
        hint.setText(text);
    }

    /** Shows the dialog and closes it by itself after timeoutMs. */
    public void regularShow(long timeoutMs) {
        show();
        // Drops a timeout left by an earlier call, so only the latest one counts:
        // regularShow(5000) followed by regularShow(1000) closes 1000 ms after the second call.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
    }

    @Override
    public void dismiss() {
        // Cancelled first, so a timer still pending after a manual close cannot fire later.
        handler.removeCallbacks(timeout);
        if (isShowing()) {
            super.dismiss();
        }
    }
}
