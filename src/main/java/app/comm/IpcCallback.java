package app.comm;

/**
 * Callback that a helper app's IPC service calls back on, registered under a key: it hands over
 * key/value pairs (e.g. "submit_signature_area" and the chosen area).
 */
public interface IpcCallback {

    void handleKV(String k, String v);
}
