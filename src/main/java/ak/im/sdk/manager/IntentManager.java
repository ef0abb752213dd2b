package ak.im.sdk.manager;

import android.content.Context;
import android.content.Intent;

import org.pjsip.pjsua2.app.VoIpManager;

import app.im.AppBroadcaster;
import app.im.utils.Logger;

/**
 * Intents that wait for the main screen: a chat asked for (by a notification tapped while the
 * app was not running) and a conference push that came in meanwhile.
 */
public class IntentManager {

    private static final IntentManager singleton = new IntentManager();

    private Intent pendingChatIntent;

    public static IntentManager getSingleton() {
        return singleton;
    }

    /** Keeps the chat screen's intent until the main screen is up. */
    public synchronized void setChatIntent(Intent intent) {
        pendingChatIntent = intent;
    }

    /** Opens the waiting chat, if any (once). */
    public void handleChatIntent() {
        Intent intent;
        synchronized (this) {
            intent = pendingChatIntent;
            pendingChatIntent = null;
        }
        if (intent == null) {
            return;
        }
        Logger.i("IntentManager", "open waiting chat " + intent);
        Context context = AppBroadcaster.get();
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Joins the conference whose push came in while the main screen was not up (VoIpManager keeps it). */
    public void checkAVPushIntent() {
        VoIpManager.getInstance().checkMCUPush();
    }
}
