package ak.event;

/**
 * The server's answer to setting a group's akey id: "success" or the reason it failed (readers
 * name it status or result), the id and the group's simple name.
 */
public class GroupAkeyIdEvent {
    public final String status;
    public final String result;
    public final String akeyId;
    public final String simpleName;

    public GroupAkeyIdEvent(String result, String akeyId, String groupSimpleName) {
        this.status = result;
        this.result = result;
        this.akeyId = akeyId;
        this.simpleName = groupSimpleName;
    }
}
