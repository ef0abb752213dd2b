package ak.upload.callback;

import org.json.JSONObject;

/**
 * The outcome of an upload whose reply is JSON: progress, then success or failure.
 */
public abstract class JsonCallback {
    public abstract void onSuccess(JSONObject resp);

    public abstract void onFailure(Exception ex);

    public void onProcess(long current, long total) {
    }
}
