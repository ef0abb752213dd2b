package app.comm;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The IPC service of a helper app, bound through the action "ak.service.ipc".
 */
public interface IpcService extends IInterface {

    void registerCallBack(String key, IpcCallback callback);

    void unregisterCallBack(String key);

    /** Hands the helper app a key/value pair (e.g. "signature_info_send_key" and which signatures to show). */
    void communicateKV(String k, String v);

    final class Stub {
        private static final String DESCRIPTOR = "app.comm.IpcService";

        private Stub() {
        }

        /** The service behind the binder when it lives in this process; null otherwise. */
        public static IpcService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IpcService ? (IpcService) local : null;
        }
    }
}
