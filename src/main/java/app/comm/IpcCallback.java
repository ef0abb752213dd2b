package app.comm;

import android.os.IInterface;

/**
 * Callback that a helper app's IPC service calls back on, registered under a key.
 */
public interface IpcCallback extends IInterface {
}
