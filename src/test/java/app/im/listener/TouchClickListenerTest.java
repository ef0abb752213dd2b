/*
 * Checks how TouchClickListener splits a click from a long press, and which flings
 * FinishActivityGestureListener accepts. Both run on plain Robolectric activities with hand-made
 * events at y 10.
 */
package app.im.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class TouchClickListenerTest {

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10f, 0);
    }

    @Test
    public void clickOnUpAndLongPressCancelsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // The counters live in an array because the anonymous listener and the lambda can only
        // capture effectively final locals. Index 0 counts clicks and index 1 counts long clicks.
        int[] clicks = {0, 0};
        TouchClickListener listener = new TouchClickListener(activity) {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        view.setOnClickListener(listener);
        // The long-click listener counts and always returns true, since the incremented count is
        // above 0.
        view.setOnLongClickListener(v -> ++clicks[1] > 0);

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 10f));
        // Holding down for 400 ms of main looper time lets the long press fire, so the following
        // up produces no click.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 10f));
        assertEquals(0, clicks[0]);
        assertEquals(1, clicks[1]);

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 10f));
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 10f));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void onlyAFastRightFlingFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinishActivityGestureListener gestures = new FinishActivityGestureListener(activity);
        // Leftward and slow rightward flings leave the activity open, while 3000 passes the
        // threshold, which lies above 1000. The events are null, so only velocity decides here.
        gestures.onFling(null, null, -5000f, 0f);
        gestures.onFling(null, null, 1000f, 0f);
        assertFalse(activity.isFinishing());
        gestures.onFling(null, null, 3000f, 0f);
        assertTrue(gestures.isFling());
        assertTrue(activity.isFinishing());
    }
}
