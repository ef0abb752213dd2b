/*
 * Reports an upload's progress, its failure, or its success with a key and URL.
 */
package app.worker;

public interface UploadCallback {
    void onSuccess(String key, String url);

    void onFailure(Exception ex);
    void onProcess(long sent, long total);
}
