/*
 * Draws a red circle with a white count over a normal RadioButton's drawing, and redraws whenever
 * setBadgeNumber changes the number. A number of 0 or below draws no badge.
 */
package ak.im.ui.view.BadgeRadioButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab button with a red count badge in its top right corner ("99+" past 99; none at 0).
 */
public class BadgeRadioButton extends RadioButton {

    private int badgeNumber;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 scaled pixels, converted for the display; the badge radius reuses this size.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
        invalidate();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber <= 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float r = textPaint.getTextSize();
        // The circle is inset 2 px from the top and right edges. For example, with a 30 px text
        // size on a 200 px wide button the centre is (168, 32).
        float cx = getWidth() - r - 2, cy = r + 2;
        canvas.drawCircle(cx, cy, r, badgePaint);
        // Subtracting half of descent plus ascent moves the baseline so the text sits vertically
        // centred on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
