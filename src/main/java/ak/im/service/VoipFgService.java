package ak.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.im.StringRes;

/**
 * Keeps the app in the foreground while a call is connected, with an ongoing "in a call"
 * notification; VoIpManager starts it when a call is confirmed and stops it when the call ends.
 */
public class VoipFgService extends Service {
    private static final String CHANNEL = "voip_call";
    private static final int NOTIFICATION_ID = 0x7011;
    private static volatile boolean running;

    /** Whether the service is running now. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(StringRes.calling), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification n = builder.setContentTitle(getString(StringRes.calling))
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, n);
        running = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
