package stubs.server;

import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.comm.IpcCallback;
import app.comm.IpcService;

/**
 * Stand-in for the outside signing app (com.kinggrid.pdfsign) — its IPC service (action
 * "ak.service.ipc"), served in this process. It greets each registered callback with "ipc_bind",
 * keeps what the app hands it, and on sign() asks the PDF preview for its signatures and reports
 * where the user put the signature.
 */
public class SignatureAppStandIn extends Binder implements IpcService {
    private final Map<String, IpcCallback> callbacks = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    public SignatureAppStandIn() {
        attachInterface(this, "app.comm.IpcService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void registerCallBack(String key, IpcCallback callback) {
        callbacks.put(key, callback);
        callback.handleKV("ipc_bind", key);
    }

    @Override
    public void unregisterCallBack(String key) {
        callbacks.remove(key);
    }

    @Override
    public void communicateKV(String k, String v) {
        received.add(k + "=" + v);
    }

    /** What the app handed over, as "key=value". */
    public List<String> received() {
        return received;
    }

    /** The user signs in the signing app at area (JSON). */
    public void sign(String area) {
        IpcCallback preview = callbacks.get("signature_info");
        if (preview != null) {
            preview.handleKV("do_signature", area);
        }
        IpcCallback workflow = callbacks.get("submit_signature_area");
        if (workflow != null) {
            workflow.handleKV("submit_signature_area", area);
        }
    }
}
