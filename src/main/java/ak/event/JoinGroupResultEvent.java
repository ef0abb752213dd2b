package ak.event;

/**
 * The outcome of a join request ("success" or the reason it failed) for the screen that asked;
 * time and requestTime (one value), user and groupName (the group's simple name, one value) as in
 * JoinGroupRequestEvent.
 */
public class JoinGroupResultEvent {
    public final long requestTime;
    public final long time;
    public final String result;
    public final String groupName;
    public final String user;

    public JoinGroupResultEvent(long requestTime, String result, String groupName) {
        this.requestTime = requestTime;
        this.time = requestTime;
        this.result = result;
        this.groupName = groupName;
        this.user = groupName;
    }
}
