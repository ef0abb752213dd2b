/*
 * Finishes the given activity on a fast enough horizontal fling and records that it did, so
 * callers such as TouchClickListener can ignore the click that ends the fling.
 */
package app.im.listener;

import app.im.utils.Logger;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FinishActivityGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Activity activity;

    private String tag = "FinishActvityGesture";

    public boolean isFling() {
        return flinging;
    }

    private boolean flinging;

    public FinishActivityGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

       Logger.w(tag,"on fling in gesture destector");
       // Only positive velocityX above 2666, that is a fast rightward fling, finishes the
       // activity; flinging then stays true.
       if (velocityX > 2666) {

           flinging = true;
           activity.finish();
       }
       return super.onFling(e1, e2, velocityX, velocityY);
    }
}
