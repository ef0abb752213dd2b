package ak.im.modules.akey;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ak.im.module.AKey;
import app.im.AppConstants;
import app.im.utils.Logger;
import app.worker.ResultListener;

/**
 * The link to the account's ABKey (the Bluetooth security key) for operations on the key itself,
 * such as writing its name. No Bluetooth key is attached on this host: a connection to the key is
 * never made, so each operation reports failure (as a key out of reach does).
 */
public class ABKeyService {

    private final Context context;
    private AKey connectedKey;

    public ABKeyService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Connects to key; false when the key cannot be reached (always, with no key attached). */
    private boolean connect(AKey key) {
        Logger.w("BluetoothBleService", "no ABKey reachable for " + (key == null ? null : key.getSerialNumber()));
        connectedKey = null;
        return false;
    }

    /** Writes name into key; the listener hears on the main thread whether it was written. */
    public void writeKeyName(AKey key, String name, ResultListener listener) {
        new Thread(() -> {
            boolean ok = connect(key) && name != null && !name.isEmpty();
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(ok));
        }, "abkey-op").start();
    }

    /** Drops the link to the key; with notify the screens hear of the key's status change. */
    public void disconnectABKey(boolean notify) {
        connectedKey = null;
        if (notify) {
            context.sendBroadcast(new Intent(AppConstants.abkeyStatusUpdateAction).setPackage(context.getPackageName()));
        }
    }
}
