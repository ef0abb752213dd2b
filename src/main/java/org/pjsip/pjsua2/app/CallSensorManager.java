/*
 * Registers this class as listener on the default proximity sensor while the director's
 * shouldActivateProximity says so, and reports each change between near and far. The fields
 * tracking and triggered are the shared state. A stop that follows a near reading sends one last
 * far report, so the director is not left in the near state.
 */
package org.pjsip.pjsua2.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor during a call and tells the director when the phone comes near the
 * face (to turn the screen off) or moves away.
 */
public class CallSensorManager implements SensorEventListener {

    public interface ProximityDirector {
        void onProximityTrackingChanged(boolean triggered);

        boolean shouldActivateProximity();
    }

    private final SensorManager sensorManager;
    private final Sensor proximity;
    private final ProximityDirector director;
    private boolean tracking;
    private boolean triggered;

    public CallSensorManager(Context context, ProximityDirector director) {
        this.director = director;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no proximity sensor, and then startTracking does
        // nothing.
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /** Starts or stops tracking as the director asks. */
    public void updateProximitySensorMode() {
        if (director.shouldActivateProximity()) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    public void startTracking() {
        if (tracking || proximity == null) {
            return;
        }
        // Keeps registerListener's result, so a failed registration leaves tracking false and a
        // later stopTracking does not unregister.
        tracking = sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopTracking() {
        if (!tracking) {
            return;
        }
        sensorManager.unregisterListener(this);
        tracking = false;
        if (triggered) {
            triggered = false;
            director.onProximityTrackingChanged(false);
        }
    }

    public void release(int flags) {
        stopTracking();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The threshold is the smaller of 5 and the sensor's maximum range. With a range of 8 it
        // is 5, so a reading of 3 is near. With a range of 1 it is 1. An empty values array counts
        // as far.
        boolean near = event.values.length > 0 && event.values[0] < Math.min(5f, proximity.getMaximumRange());
        // Only transitions are reported, so repeated near readings reach the director once.
        if (near != triggered) {
            triggered = near;
            director.onProximityTrackingChanged(near);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
