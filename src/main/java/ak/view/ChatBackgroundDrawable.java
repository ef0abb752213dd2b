/*
 * Draws the bitmap scaled into the drawable's bounds. Unless key is empty, it then tiles key over
 * the bitmap in rows rotated by ANGLE around the centre. setAlpha and setColorFilter change only
 * the bitmap's paint, so the watermark keeps its own faint colour.
 */
package ak.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * A chat's background: the prepared bitmap stretched over the view with the watermark text (key,
 * the account's name) repeated across it, slanted, so a photo of the screen shows whose it was.
 */
public class ChatBackgroundDrawable extends Drawable {

    /** The slant of the watermark rows, in degrees. */
    private static final float ANGLE = -30f;

    private final Bitmap bitmap;
    private final String key;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChatBackgroundDrawable(Context context, Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
        // An alpha of 0x22 is about 13% opaque black, which keeps the text faint over the picture.
        textPaint.setColor(0x22000000);
        // 16 sp is converted to pixels with the display's metrics, so the text follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /** The watermark text; empty for none. */
    public String getKey() {
        return key == null ? "" : key;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Stepping by twice the text width leaves a gap as wide as one copy of the text between
        // copies.
        float step = textPaint.measureText(key) * 2;
        // Rows are five text heights apart; for example, 48 px text gives rows 240 px apart.
        float lineHeight = textPaint.getTextSize() * 5;
        // Every point of the bounds lies within half the diagonal of the centre, so a square of
        // side diagonal around the centre still covers the view after rotation; a 1080×1920 view
        // gives about 2203 px.
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        // save and restore keep the rotation from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.rotate(ANGLE, bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.exactCenterY() - diagonal / 2; y < bounds.exactCenterY() + diagonal / 2; y += lineHeight) {
            for (float x = bounds.exactCenterX() - diagonal / 2; x < bounds.exactCenterX() + diagonal / 2; x += step) {
                canvas.drawText(key, x, y, textPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
