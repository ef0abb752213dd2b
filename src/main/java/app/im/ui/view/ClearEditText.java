/*
 * An EditText that acts as its own TextWatcher and focus listener. It shows the clear mark as its
 * right compound drawable only while it has the focus and holds text. onTouchEvent empties the
 * field on a lift inside that drawable's area, and the text change that follows hides the mark
 * again.
 */
package app.im.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.EditText;
import androidx.core.content.ContextCompat;

import app.im.DrawableRes;

/**
 * An input with a clear mark at its end while it holds text and has the focus; a tap on the mark
 * empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearMark;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // editTextStyle gives the view the platform's edit text look when it is built from code or
        // from XML without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearMark = ContextCompat.getDrawable(context, DrawableRes.ic_input_clear);
        if (clearMark != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set once
            // here; without bounds the drawable would draw at zero size.
            clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
        }
        addTextChangedListener(this);
        setOnFocusChangeListener((v, hasFocus) -> showClearMark(hasFocus && length() > 0));
    }

    private void showClearMark(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right drawable; the left, top and bottom ones stay as they are.
        setCompoundDrawables(d[0], d[1], show ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // The mark sits in the strip from the start of the right padding to the view's edge. A
        // lift there while the mark shows clears the text and consumes the event.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showClearMark(hasFocus() && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
