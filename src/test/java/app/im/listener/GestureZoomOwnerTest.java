/*
 * Drives GestureImageView's zoom owner, listeners and animation directly. view() lays out a 100 x
 * 100 picture in a 200 x 200 view, which starts at scale 1 centred at x 100. at() builds an
 * ACTION_UP event at one point, which the handlers take as the tap position. Animated zooms are
 * played out by advancing the main looper 600 ms.
 */
package app.im.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import ak.im.ui.anim.GestureImageView;

/** Pinch-zoom picture: zoom limits, double tap zoom and back, taps as clicks only outside a zoom. */
@RunWith(RobolectricTestRunner.class)
public class GestureZoomOwnerTest {

    private static GestureImageView view() {
        GestureImageView v = new GestureImageView(RuntimeEnvironment.getApplication());
        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 200);
        return v;
    }

    private static MotionEvent at(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void doubleTapZoomsInAndOutWithinTheLimits() {
        GestureImageView v = view();
        GestureZoomOwner owner = v.getZoomOwner();
        assertEquals(100f, v.getImageX(), 0.01f);

        // A factor of 10 at once is over the limit, so the whole step is dropped rather than
        // clipped, and the scale stays 1.
        new GestureZoomListener(owner).onZoom(10f, 100, 100);
        assertEquals("beyond maxScale: dropped", 1f, v.getScale(), 0.001f);

        owner.handleDoubleTap(at(150, 100));
        // zooming stays true while the animation runs, and turns false once the looper has played
        // it out.
        assertTrue(owner.zooming);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2.5f, v.getScale(), 0.001f);
        assertFalse(owner.zooming);
        // zoomed about the tapped point (centre 150 + (100 - 150) * 2.5 = 25), then slid back so the
        // 250 px wide picture still covers the 200 px view: centre 200 - 125 = 75
        assertEquals(75f, v.getImageX(), 0.01f);

        // A second double tap, made from scale 2.5, goes back to scale 1.
        owner.handleDoubleTap(at(150, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, v.getScale(), 0.001f);
        assertEquals("slid back to the centre", 100f, v.getImageX(), 0.01f);
    }

    @Test
    public void doubleTapBackOutLandsOnTheWholePictureSoTheNextZoomsIn() {
        GestureImageView v = new GestureImageView(RuntimeEnvironment.getApplication());
        v.setImageBitmap(Bitmap.createBitmap(400, 1200, Bitmap.Config.ARGB_8888));
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 470);
        // A 400 x 1200 picture in a 480 x 470 view starts scaled to fit its height, 470 / 1200 or
        // about 0.392, because 480 / 400 would let it overflow vertically.
        GestureZoomOwner owner = v.getZoomOwner();
        float whole = 470 / 1200f; // 2.5 + (whole - 2.5) falls just below it in float
        assertEquals(whole, v.getScale(), 0f);
        // Delta 0 demands exact equality, so zooming out must land exactly on the fit value for
        // the third tap to zoom in to 2.5 again. The taps hit the view centre, 240 by 235.
        for (float expected : new float[]{2.5f, whole, 2.5f}) {
            owner.handleDoubleTap(at(240, 235));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(expected, v.getScale(), 0f);
        }
    }

    @Test
    public void aTapIsAClickOnlyOutsideAZoom() {
        GestureImageView v = view();
        AtomicInteger clicks = new AtomicInteger();
        v.setOnClickListener(x -> clicks.incrementAndGet());
        GestureTapListener taps = new GestureTapListener(v.getZoomOwner(), v);
        // Outside a zoom the tap is consumed and passed on as a click. With zooming set directly
        // to true, the tap is refused and the click count stays at 1.
        assertTrue(taps.onSingleTapConfirmed(at(10, 10)));
        v.getZoomOwner().zooming = true;
        assertFalse(taps.onSingleTapConfirmed(at(10, 10)));
        assertEquals(1, clicks.get());
    }
}
