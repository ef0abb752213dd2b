package ak.event;

/**
 * A group was dissolved on the server.
 */
public class GroupRemoteDestroyEvent {
    public final String group;
    public final String detail;

    public GroupRemoteDestroyEvent(String group, String detail) {
        this.group = group;
        this.detail = detail;
    }
}
