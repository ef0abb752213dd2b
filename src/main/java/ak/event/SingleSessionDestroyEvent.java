package ak.event;

/**
 * One chat's messages were destroyed by the other side.
 */
public class SingleSessionDestroyEvent {
    public final String with;

    public SingleSessionDestroyEvent(String with) {
        this.with = with;
    }
}
