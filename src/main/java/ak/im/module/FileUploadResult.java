package ak.im.module;

/**
 * What a file store answered to an upload: the key the file is stored under and the HTTP status.
 */
public class FileUploadResult {
    private final String key;
    private final int status;

    public FileUploadResult(String key, int status) {
        this.key = key;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    /** The name the file was stored under (its key). */
    public String getmName() {
        return key;
    }

    public int getStatus() {
        return status;
    }
}
