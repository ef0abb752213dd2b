package ak.event;

/** The server's answer to a join request ("success" or why not), with the request's time and group. */
public class JoinGroupResultEvent {
    public final long time;
    public final String result;
    public final String user;

    public JoinGroupResultEvent(long time, String result, String user) {
        this.time = time;
        this.result = result;
        this.user = user;
    }
}
