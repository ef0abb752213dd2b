package ak.event;

/**
 * Asks to send a request to join a group with tips. The screens name the fields two ways: the
 * search screen requestTime / groupName, the group preview time / user; each pair holds one value
 * (the request's time, which tells the screen that asked, and the group's simple name).
 */
public class JoinGroupRequestEvent {
    public final long requestTime;
    public final long time;
    public final String groupName;
    public final String user;
    public final String tips;

    public JoinGroupRequestEvent(long requestTime, String groupName, String tips) {
        this.requestTime = requestTime;
        this.time = requestTime;
        this.groupName = groupName;
        this.user = groupName;
        this.tips = tips;
    }
}
