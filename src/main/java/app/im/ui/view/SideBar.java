/*
 * Draws the 27 index letters in equal cells down the view's height and maps a touch's y to a cell.
 * The listener and the optional letter view hear only when the finger enters a new cell. Lifting
 * the finger or a cancel resets the state and hides the letter view.
 */
package app.im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters (A..Z, #) at a list's side; touching or sliding over a letter tells
 * the listener.
 */
public class SideBar extends View {

    /** Told of the letter under the finger. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the cell last reported, or -1 when no finger is down.
     */
    private int touched = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF777777);
    }

    /** Shows the letter under the finger while touching (hidden again when the finger lifts). */
    private android.widget.TextView letterView;

    public void setTextView(android.widget.TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // Text is 80% of the smaller of cell height and view width. The baseline sits a fifth of a
        // cell above each cell's bottom: height 540 gives 20 px cells, with letter i at 20(i+1)-4.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a cell: at height 540, y 105 gives 5.25, truncated to 5, which is F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reset so that touching the same letter again is reported.
            touched = -1;
            if (letterView != null) {
                letterView.setVisibility(View.GONE);
            }
            return true;
        }
        // Sliding within one cell reports nothing, and indexes outside 0 to 26 are ignored.
        if (index != touched && index >= 0 && index < LETTERS.length) {
            touched = index;
            if (letterView != null) {
                letterView.setText(LETTERS[index]);
                letterView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Always returns true, so the view receives the rest of the gesture.
        return true;
    }
}
