package ak.im.ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.im.listener.AnimationEndListener;
import app.im.listener.GestureZoomOwner;

/**
 * An image that can be pinched, double-tapped and dragged: it draws its picture centred on a
 * position at a scale, both set by its GestureZoomOwner, and runs ImageAnimations frame by frame.
 * Each picture starts whole and centred (ChatImagePreviewActivity and ImagePreviewActivity show theirs in one).
 */
public class GestureImageView extends ImageView {
    private float x;
    private float y;
    private float scale = 1f;
    private ImageAnimation animation;
    private AnimationEndListener animationEndListener;
    private long lastFrame;
    private OnClickListener clickListener;
    private final GestureZoomOwner owner;
    /** Animation frames run on the main thread, about 60 a second. */
    private static final long FRAME_MS = 16;
    private final android.os.Handler frames = new android.os.Handler(android.os.Looper.getMainLooper());

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = new GestureZoomOwner(this);
        setOnTouchListener(owner);
    }

    public GestureZoomOwner getZoomOwner() {
        return owner;
    }

    /** Where the picture's centre is drawn, in view coordinates. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getImageX() {
        return x;
    }

    public float getImageY() {
        return y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** Draws again with the current position and scale. */
    public void redraw() {
        postInvalidate();
    }

    /** Taps go to the listener through the gesture owner (a tap during a zoom is not a click). */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        if (owner != null) {
            owner.setClickListener(l);
        }
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setAnimationEndListener(AnimationEndListener l) {
        animationEndListener = l;
    }

    /** Runs the animation from the next frame on, in place of one still running. */
    public void animationStart(ImageAnimation a) {
        animation = a;
        lastFrame = SystemClock.uptimeMillis();
        frames.postDelayed(this::step, FRAME_MS);
    }

    public void animationStop() {
        animation = null;
    }

    public boolean isAnimating() {
        return animation != null;
    }

    private void step() {
        ImageAnimation a = animation;
        if (a == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean more = a.update(this, now - lastFrame);
        lastFrame = now;
        redraw();
        if (more && animation == a) {
            frames.postDelayed(this::step, FRAME_MS);
        } else if (animation == a) {
            animation = null;
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd(a);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            fit();
        }
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        if (owner != null && getWidth() > 0) {
            fit();
        }
    }

    /** Centres the picture at the scale that shows it whole (never above 1); zooming out stops there. */
    private void fit() {
        Drawable d = getDrawable();
        scale = d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 ? 1f : Math.min(1f,
                Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight()));
        owner.setScaleRange(scale, 5f);
        setPosition(getWidth() / 2f, getHeight() / 2f);
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restore();
    }
}
