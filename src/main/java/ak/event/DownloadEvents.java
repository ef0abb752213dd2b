package ak.event;

/**
 * Progress of a file download: the download's id, bytes in all and received so far, and its
 * state (DOWNLOADING, DOWNLOAD_FINISHED, DOWNLOAD_FAILED).
 */
public class DownloadEvents {
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_FINISHED = 2;
    public static final int DOWNLOAD_FAILED = 3;

    public final String downloadId;
    public final long total;
    public final long received;
    public final int status;

    private DownloadEvents(String downloadId, long total, long received, int status) {
        this.downloadId = downloadId;
        this.total = total;
        this.received = received;
        this.status = status;
    }

    public static DownloadEvents getDownloadProgressEvent(String downloadId, long total, long received, int status) {
        return new DownloadEvents(downloadId, total, received, status);
    }
}
