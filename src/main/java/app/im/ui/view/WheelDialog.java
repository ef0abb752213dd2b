package app.im.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import ak.im.ui.wheelview.WheelView;
import app.im.R;

/** A dialog with a wheel to pick from, and OK / cancel buttons whose listeners the caller sets. */
public class WheelDialog extends Dialog {
    private final WheelView wheelView;

    public WheelDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.wheel_dialog);
        wheelView = findViewById(R.id.wheel_view);
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.btn_wheel_ok).setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.btn_wheel_cancel).setOnClickListener(listener);
    }
}
