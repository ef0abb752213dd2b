/*
 * Stores the X and Y velocity of the latest fling seen by a GestureDetector for callers to read
 * afterwards. The values start at zero and keep the last fling until the next one.
 */
package app.im.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class VelocityGestureListener extends GestureDetector.SimpleOnGestureListener {

    private float velocityX;
    private float velocityY;

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        return true;
    }
}
