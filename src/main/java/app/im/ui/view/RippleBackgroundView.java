/*
 * Draws three white rings that grow from the centre and fade as they spread, driven by one
 * endlessly repeating animator. startRippleAnimation makes the view visible and starts the
 * animator. stopRippleAnimation drops the animator, after which onDraw draws nothing, though the
 * view stays visible.
 */
package app.im.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings spreading out from the centre behind a caller's avatar while a call is ringing.
 */
public class RippleBackgroundView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackgroundView(Context context) {
        this(context, null);
    }

    public RippleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void startRippleAnimation() {
        // A running animator is kept as it is, so repeated starts never stack a second one.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            // phase goes linearly from 0 to 1 every 3 seconds, and each change redraws.
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        setVisibility(VISIBLE);
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Rings reach at most half the smaller side, so they stay inside the view.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are a third of a cycle apart. At phase 0.5 they sit at 0.5, 0.83 and 0.17 of
            // the radius, with alpha 40, 13 and 66, so each ring fades out as it nears the edge.
            float f = (phase + i / (float) RINGS) % 1f;
            paint.setAlpha((int) (80 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}
