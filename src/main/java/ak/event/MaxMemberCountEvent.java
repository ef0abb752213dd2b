package ak.event;

/** The largest number of members a group may have. */
public class MaxMemberCountEvent {
    private final int count;

    public MaxMemberCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
