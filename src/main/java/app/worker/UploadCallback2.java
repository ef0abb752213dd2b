/*
 * Passes upload events from the JSON callback on to the CloudUploadTask's own callback, when one
 * is set. Success is forwarded with this upload's key and the parsed response. Progress also
 * checks the connection.
 */
package app.worker;

import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.upload.callback.JsonCallback;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;

class UploadCallback2 extends JsonCallback {
    final CloudUploadTask upload;
    final XMPPConnection connection;
    final String uploadKey;

    UploadCallback2(CloudUploadTask upload, XMPPConnection connection, String key) {
        this.upload = upload;
        this.connection = connection;
        this.uploadKey = key;
    }

    @Override
    public void onFailure(final Exception e) {
        Logger.d("Dopload", "onFailure");
        if (upload.callback != null) {
            upload.callback.onFailure(e);
        }
    }

    @Override
    public void onProcess(long current, long total) {
        // Progress with no connection, or one that is not connected and authenticated, is reported
        // as a failure with a null exception.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            onFailure(null);
        } else if (upload.callback != null) {
            upload.callback.onProcess( current,total);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        Logger.d("Dopload", "onSuccess");
        Logger.d("Dopload", json.toString() + " onSuccess ");
        if (upload.callback != null) {
            upload.callback.onSuccess(uploadKey,CloudUploadTask.loads(json));
            // The shared file cache is cleared only on success of the "numorder_2" key, and only
            // when a callback exists.
            if (uploadKey.equals("numorder_2")){
                FileUtils.cache = null;
            }
        }
    }

}
