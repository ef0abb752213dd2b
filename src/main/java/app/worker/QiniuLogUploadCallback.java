/*
 * Bridges a Qiniu upload of a log archive to the SendLogFileTask listener. Failure reports false
 * with the archive URI; success reports true with a download URL built from the key in the JSON
 * reply.
 */
package app.worker;

import ak.im.module.Attachment;
import app.im.utils.FileUtils;

import ak.upload.callback.JsonCallback;

import android.net.Uri;

import org.json.JSONObject;

class QiniuLogUploadCallback extends JsonCallback {
    private final SendLogFileTask sendLogFileTask;
    final Uri uri;

    QiniuLogUploadCallback(SendLogFileTask sendLogFileTask, Uri uri) {
        this.sendLogFileTask = sendLogFileTask;
        this.uri = uri;
    }

    /**
     * Progress is ignored; only the final outcome is reported.
     */
    @Override
    public void onProcess(long l, long l1) {

    }

    @Override
    public void onFailure(Exception e) {
        this.sendLogFileTask.callback.onSentResult(false, uri.toString(), null);
    }

    @Override
    public void onSuccess(JSONObject json) {
        Attachment attachment = Attachment.loads(json);
       String uri= FileUtils.getDownloadUrlByKey(attachment.getKey());
        this.sendLogFileTask.callback.onSentResult(true, this.uri.toString(), uri);
    }
}
