package app.im.listener;

/**
 * Told how far a file's encryption has come.
 */
public interface EncryptListener {
    void onProgress(long readLen, long totalLen, int percent);
}
