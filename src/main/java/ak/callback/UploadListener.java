package ak.callback;

/**
 * Told how much of an upload (named by key) has been sent.
 */
public interface UploadListener<T> {
    void onProgress(T key, long current, long total);
}
