package ak.event;

/** A member's nickname in a group changed. */
public class MemberNickChangedEvent {
    public final String simpleName;
    public final String username;

    public MemberNickChangedEvent(String simpleName, String username) {
        this.simpleName = simpleName;
        this.username = username;
    }
}
