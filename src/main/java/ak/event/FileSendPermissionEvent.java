package ak.event;

/** Whether sending files is allowed changed. */
public class FileSendPermissionEvent {
    private final boolean allow;

    public FileSendPermissionEvent(boolean allow) {
        this.allow = allow;
    }

    public boolean getAllow() {
        return allow;
    }
}
