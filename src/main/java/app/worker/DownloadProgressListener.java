/*
 * Receives a download's running sum against its total, and the final success flag.
 */
package app.worker;

public interface DownloadProgressListener {
    void onRecvResult(boolean ret);

    void onRecvProgress(long sum, long total);
}
