/*
 * Downloads a URL into a file with OkHttp's blocking execute, so run returns only once the body is
 * written or the attempt has failed. Progress and the result go to a DownloadProgressListener
 * built around this task. A failed attempt deletes whatever was written.
 */
package app.im.ui.view;

import app.im.utils.Logger;
import app.worker.FileReceiveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file (a received message's attachment) from its address into a local path, on the
 * calling thread, telling a DownloadProgressListener its progress (DownloadEvents under downloadId).
 */
public class DownloadTask {
    /**
     * One client serves every task, so all tasks share its connection pool.
     */
    private static final OkHttpClient http = new OkHttpClient();

    final String downloadId;
    private final String url;
    private final String path;

    public DownloadTask(String downloadId, String url, String path) {
        this.downloadId = downloadId;
        this.url = url;
        this.path = path;
    }

    /** Downloads the file; whether it now lies at path (a failed download leaves nothing). */
    public boolean run() {
        FileReceiveListener listener = new DownloadProgressListener(this);
        File out = new File(path);
        if (out.getParentFile() != null) {
            // Missing parent directories are made so the FileOutputStream can open the file.
            out.getParentFile().mkdirs();
        }
        listener.receiveFileName(path);
        boolean ok = false;
        try (Response resp = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (resp.isSuccessful() && resp.body() != null) {
                long total = resp.body().contentLength();
                long received = 0;
                try (InputStream in = resp.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Bytes are copied in 8 KB chunks, with one progress call after each chunk.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        received += n;
                        // When the server sends no length, contentLength is -1 and the received
                        // count stands in for the total: after 8192 bytes the listener gets 8192
                        // of 8192.
                        listener.onRecvProgress(received, total < 0 ? received : total, path);
                    }
                }
                // Set only after both streams close without error, so a partial file never counts
                // as done.
                ok = true;
            } else {
                Logger.w("DownloadTask", "download of " + url + " refused: " + resp.code());
            }
        } catch (Exception e) {
            Logger.w("DownloadTask", "download of " + url + " failed: " + e);
        }
        if (!ok) {
            // A refused or broken download leaves no file at path.
            out.delete();
        }
        // The listener hears the result once, success or not, after the file has been kept or
        // deleted.
        listener.onRecvResult(ok, path);
        return ok;
    }
}
