package ak.event;

/** The user chose a new nickname (alias) in a group. */
public class GroupAliasChangeEvent {
    public final String simpleName;
    public final String alias;

    public GroupAliasChangeEvent(String simpleName, String alias) {
        this.simpleName = simpleName;
        this.alias = alias;
    }
}
