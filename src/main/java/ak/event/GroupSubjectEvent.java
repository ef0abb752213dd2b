package ak.event;

/** The result of renaming a group: "success" or why not, and a hint to show. */
public class GroupSubjectEvent {
    public final String result;
    public final String hint;

    public GroupSubjectEvent(String result, String hint) {
        this.result = result;
        this.hint = hint;
    }
}
