/*
 * Builds a dialog from the akey_dialog layout and fills it through chained setters: the title,
 * tip, custom view and button bar stay as the layout leaves them until a setter fills one in and
 * makes it visible. The wrapped Dialog gets its content once in the constructor, so the setters
 * only change views that already exist. Both button overloads of each kind end in button(), which
 * also reveals the shared button bar. dismiss() does nothing when the dialog is not showing.
 */
package ak.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.comm.DensityUtils;
import app.im.IdRes;
import app.im.LayoutRes;

/**
 * The app's dialog: a title, a tip or message, an optional custom view and up to two buttons.
 * The setters return the dialog so that calls can be chained.
 */
public class AKeyDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView title;
    private final TextView tip;
    private final FrameLayout custom;
    private final View buttons;
    private final Button negative;
    private final Button positive;

    public AKeyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Must come before setContentView below, because Android refuses window features requested
        // after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; setContentView below makes the dialog's window its parent.
        View root = LayoutInflater.from(context).inflate(LayoutRes.akey_dialog, null);
        title = root.findViewById(IdRes.dialog_title);
        tip = root.findViewById(IdRes.dialog_tip);
        custom = root.findViewById(IdRes.dialog_view);
        buttons = root.findViewById(IdRes.dialog_buttons);
        negative = root.findViewById(IdRes.dialog_negative);
        positive = root.findViewById(IdRes.dialog_positive);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background lets only the layout's own drawing show, without the
            // platform's default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Context getContext() {
        return context;
    }

    public AKeyDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AKeyDialog setTip(String text) {
        tip.setText(text);
        tip.setVisibility(View.VISIBLE);
        return this;
    }

    public AKeyDialog setMessage(String text) {
        return setTip(text);
    }

    /** Shows view in place of the tip. */
    public AKeyDialog setView(View view) {
        // A view can have only one parent, and addView throws if it still has one, so it is
        // detached first; this also lets the same view be passed again.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // Replaces any earlier custom view instead of stacking them.
        custom.removeAllViews();
        custom.addView(view);
        custom.setVisibility(View.VISIBLE);
        return this;
    }

    public AKeyDialog setContentView(View view) {
        return setView(view);
    }

    /** The dialog's width in dp. */
    public AKeyDialog setViewWidth(int widthDp) {
        if (dialog.getWindow() != null) {
            // The width is converted to pixels and the height wraps the content; for example, 300
            // dp at density 2.0 gives (int)(600 + 0.5) = 600 px.
            dialog.getWindow().setLayout(DensityUtils.dipToPx(context, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public AKeyDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AKeyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AKeyDialog setPositiveButton(String text, View.OnClickListener listener) {
        // -1 is the sentinel that button() reads as "leave the layout's text colour".
        return setPositiveButton(text, -1, listener);
    }

    /** colorId -1 keeps the default colour. */
    public AKeyDialog setPositiveButton(String text, int colorId, View.OnClickListener listener) {
        button(positive, text, colorId, listener);
        return this;
    }

    public AKeyDialog setNegativeButton(String text, View.OnClickListener listener) {
        // The negative overload takes the listener before colorId, the reverse of the positive
        // overload's order.
        return setNegativeButton(text, listener, -1);
    }

    public AKeyDialog setNegativeButton(String text, View.OnClickListener listener, int colorId) {
        button(negative, text, colorId, listener);
        return this;
    }

    private void button(Button button, String text, int colorId, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        if (colorId != -1) {
            // A null theme reads the colour resource without resolving theme attributes.
            button.setTextColor(context.getResources().getColor(colorId, null));
        }
        button.setVisibility(View.VISIBLE);
        // The bar appears as soon as either button is set; a button that is never set keeps the
        // layout's visibility.
        buttons.setVisibility(View.VISIBLE);
    }

    public AKeyDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public AKeyDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        // The guard makes a second dismiss, or one before show(), do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
