package app.im.listener;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ak.im.ui.anim.GestureImageView;
import ak.im.ui.anim.ImageAnimation;

/**
 * The touch handling of a GestureImageView: pinch to zoom (within minScale..maxScale), drag a
 * zoomed picture, fling it, double tap to zoom in or back out (animated), single tap as a click.
 * After a gesture the picture slides back inside the view.
 */
public class GestureZoomOwner implements View.OnTouchListener {
    /** How long a double-tap zoom or a slide back takes, in ms. */
    static final long ANIMATION_MS = 200;

    final GestureImageView imageView;
    /** Where the picture's centre is, in view coordinates. */
    final PointF position = new PointF();
    /** Whether a zoom (pinch or double tap) is under way; taps are no clicks then. */
    boolean zooming;
    View.OnClickListener clickListener;
    float maxScale = 5f;
    float minScale = 1f;
    float doubleTapScale = 2.5f;

    private final OnZoomListener zoomListener = new GestureZoomListener(this);
    private final OnMoveCompleteListener flingListener = new GestureMoveListener(this);
    private final OnMoveListener redrawListener;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnGestureTransformListener transformListener;
    private float lastX;
    private float lastY;

    public GestureZoomOwner(GestureImageView imageView) {
        this.imageView = imageView;
        redrawListener = new GestureMoveRedrawListener(this, imageView);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureTapListener(this, imageView) {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!zooming && imageView.getScale() > minScale) {
                    imageView.animationStart(new FlingAnimation(vx, vy, flingListener));
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zooming = true;
                zoomListener.onZoom(imageView.getScale() * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                zoomListener.onComplete();
            }
        });
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setTransformListener(OnGestureTransformListener l) {
        transformListener = l;
    }

    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // before the detectors: a double tap's zoom starts on its second down and must run on
            imageView.animationStop();
        }
        scaleDetector.onTouchEvent(e);
        tapDetector.onTouchEvent(e);
        if (transformListener != null) {
            transformListener.onTouch(e.getX(), e.getY());
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                position.set(imageView.getImageX(), imageView.getImageY());
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && e.getPointerCount() == 1 && imageView.getScale() > minScale) {
                    moveTo(position.x + e.getX() - lastX, position.y + e.getY() - lastY);
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(keep);
                lastY = e.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                if (!zooming && !imageView.isAnimating()) {
                    onZoomEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Puts the picture's centre at x, y. */
    void moveTo(float x, float y) {
        position.set(x, y);
        imageView.setPosition(x, y);
        imageView.redraw();
        if (transformListener != null) {
            transformListener.onPosition(x, y);
        }
    }

    /** Scales the picture, keeping the point under focusX, focusY where it is. */
    void zoomTo(float scale, float focusX, float focusY) {
        float ratio = scale / imageView.getScale();
        imageView.setScale(scale);
        moveTo(focusX + (position.x - focusX) * ratio, focusY + (position.y - focusY) * ratio);
        if (transformListener != null) {
            transformListener.onScale(scale);
        }
    }

    /** Double tap: zooms in on the tapped point, or back out when zoomed in. */
    void handleDoubleTap(MotionEvent e) {
        zooming = true;
        float target = imageView.getScale() > minScale ? minScale : Math.min(doubleTapScale, maxScale);
        imageView.animationStart(new ZoomAnimation(imageView.getScale(), target, e.getX(), e.getY(), zoomListener));
    }

    /** After a gesture: slides the picture back so that it covers the view (or is centred when smaller). */
    void onZoomEnd() {
        PointF to = bounded();
        if (to.x != position.x || to.y != position.y) {
            imageView.animationStart(new SlideAnimation(new PointF(position.x, position.y), to, redrawListener));
        }
    }

    private PointF bounded() {
        Drawable d = imageView.getDrawable();
        float vw = imageView.getWidth();
        float vh = imageView.getHeight();
        float s = imageView.getScale();
        float sw = d == null ? 0 : d.getIntrinsicWidth() * s;
        float sh = d == null ? 0 : d.getIntrinsicHeight() * s;
        return new PointF(bound(position.x, sw, vw), bound(position.y, sh, vh));
    }

    private static float bound(float centre, float size, float view) {
        if (size <= view) {
            return view / 2;
        }
        return Math.max(view - size / 2, Math.min(size / 2, centre));
    }

    /** Scale from..to over ANIMATION_MS, told to the zoom listener frame by frame, then completion. */
    static final class ZoomAnimation implements ImageAnimation {
        private final float from, to, fx, fy;
        private final OnZoomListener listener;
        private long elapsed;

        ZoomAnimation(float from, float to, float fx, float fy, OnZoomListener listener) {
            this.from = from;
            this.to = to;
            this.fx = fx;
            this.fy = fy;
            this.listener = listener;
        }

        @Override
        public boolean update(GestureImageView view, long time) {
            elapsed += time;
            float t = Math.min(1f, elapsed / (float) ANIMATION_MS);
            listener.onZoom(t >= 1f ? to : from + (to - from) * t, fx, fy); // the last frame lands on the target
            if (t >= 1f) {
                listener.onComplete();
                return false;
            }
            return true;
        }
    }

    /** A fling: moves by the velocity, slowing down, then completion. */
    static final class FlingAnimation implements ImageAnimation {
        private float vx, vy;
        private final OnMoveCompleteListener listener;

        FlingAnimation(float vx, float vy, OnMoveCompleteListener listener) {
            this.vx = vx;
            this.vy = vy;
            this.listener = listener;
        }

        @Override
        public boolean update(GestureImageView view, long time) {
            float sec = time / 1000f;
            listener.onMove(vx * sec, vy * sec);
            vx *= 0.9f;
            vy *= 0.9f;
            if (Math.abs(vx) < 20 && Math.abs(vy) < 20) {
                listener.onComplete();
                return false;
            }
            return true;
        }
    }

    /** Slides the picture from..to over ANIMATION_MS (drawn through the move listener). */
    final class SlideAnimation implements ImageAnimation {
        private final PointF from, to;
        private final OnMoveListener listener;
        private long elapsed;

        SlideAnimation(PointF from, PointF to, OnMoveListener listener) {
            this.from = from;
            this.to = to;
            this.listener = listener;
        }

        @Override
        public boolean update(GestureImageView view, long time) {
            elapsed += time;
            float t = Math.min(1f, elapsed / (float) ANIMATION_MS);
            listener.onMove(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
            if (t >= 1f) {
                position.set(to.x, to.y);
                return false;
            }
            return true;
        }
    }
}
