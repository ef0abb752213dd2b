/*
 * Base for views that handle both clicks and touches. Each touch event first goes to a gesture
 * detector whose fling listener can finish the activity, and isIgnoreClick reports whether that
 * fling happened. Touch-down records the view, marks it pressed and posts the long-press runnable.
 * Touch-up performs the view's click unless clickCancelled is set, and both up and cancel reset
 * the flags. onTouch always returns true, so it consumes the whole event stream.
 */
package app.im.listener;

import app.im.utils.Logger;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchClickListener implements View.OnClickListener,View.OnTouchListener{

    String tag = "MessageClickListener";

    private FinishActivityGestureListener flingListener;

    private GestureDetector gestureDetector;

    private Activity activity;

    public TouchClickListener( Activity activity) {
        this.activity = activity;
        flingListener = new FinishActivityGestureListener(activity);
        gestureDetector = new GestureDetector(activity,flingListener);
    }

    public boolean isFling() {
        if (flingListener == null) {
            return false;
        }

       return flingListener.isFling();
    }

    public  boolean isIgnoreClick() {

        return isFling();
    }

    boolean pressed;

    boolean clickCancelled;

    View  touchedView;

    // runs once the view has been held down for 300ms
    private Runnable longPressRunnable = new LongPressRunnable(this);

    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        Logger.w(tag, "on touch in message click listener");
        gestureDetector.onTouchEvent(event);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touchedView = v;
            pressed = true;
            v.postDelayed(longPressRunnable, 300);
        }
        else if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_UP) {
                if(!clickCancelled) {
                    clickView(v);
                }
            }
            clickCancelled = false;
            pressed = false;
        }
        return true;
    }

    private void clickView(View v) {


        // performClick calls whatever OnClickListener the view currently has and sends the
        // accessibility click event.
        v.performClick();
    }
}
