/*
 * Gives the temporary chat screen the unstable chat service from AKCoreService's binder once
 * binding completes, and clears it when the link drops. serviceConnected tracks which of the two
 * states holds.
 */
package app.im.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ak.im.service.AKCoreService;

/** The temporary chat screen's link to AKCoreService: its unstable chat service while bound. */
class UnstableChatServiceConnection implements ServiceConnection {
    private final NewUnStableChatActivity activity;

    UnstableChatServiceConnection(NewUnStableChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be an UnstableChatServiceBinder, or this cast throws ClassCastException.
        activity.netChatService = ((AKCoreService.UnstableChatServiceBinder) binder).getService();
        activity.serviceConnected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not on unbind.
        activity.netChatService = null;
        activity.serviceConnected = false;
    }
}
