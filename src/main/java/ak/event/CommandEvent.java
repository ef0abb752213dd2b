package ak.event;

/** A command for the running app, e.g. "start_online" once the post-login sync is done. */
public class CommandEvent {
    public final String command;

    public CommandEvent(String command) {
        this.command = command;
    }
}
