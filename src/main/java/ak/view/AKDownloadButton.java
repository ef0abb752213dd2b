package ak.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A transfer's button: in state 0 it shows its text (e.g. "Open"); in state 1 (transferring) it
 * fills from the left as far as the progress and shows the percentage.
 */
public class AKDownloadButton extends TextView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private int progress;

    public AKDownloadButton(Context context) {
        this(context, null);
    }

    public AKDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.rgb(0x8f, 0xc3, 0xf0));
    }

    /** 0: plain text; 1: transferring, the progress drawn behind the text. */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** The text followed by the percentage, which also sets how far the bar fills. */
    public void setProgressText(String text, int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text + this.progress + "%");
        invalidate();
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
