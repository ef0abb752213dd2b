package ak.event;

/** A request to join a group (user: its simple name) with the user's words, tagged by the time it was made. */
public class JoinGroupRequestEvent {
    public final long time;
    public final String user;
    public final String tips;

    public JoinGroupRequestEvent(long time, String user, String tips) {
        this.time = time;
        this.user = user;
        this.tips = tips;
    }
}
