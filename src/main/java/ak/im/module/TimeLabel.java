package ak.im.module;

/**
 * The time shown above a group of list rows sent close together.
 */
public class TimeLabel {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public TimeLabel setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
