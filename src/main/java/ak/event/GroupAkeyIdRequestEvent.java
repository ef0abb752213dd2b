package ak.event;

/**
 * Asks for a group's akey id to be set on the server: the group's simple name and the new id.
 */
public class GroupAkeyIdRequestEvent {
    public final String groupSimpleName;
    public final String akeyId;

    public GroupAkeyIdRequestEvent(String groupSimpleName, String akeyId) {
        this.groupSimpleName = groupSimpleName;
        this.akeyId = akeyId;
    }
}
