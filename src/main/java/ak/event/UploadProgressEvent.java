package ak.event;

/** Progress of a log upload, in percent (0..100). */
public class UploadProgressEvent {
    private final int precent;

    public UploadProgressEvent(int precent) {
        this.precent = precent;
    }

    public int getPrecent() {
        return precent;
    }
}
