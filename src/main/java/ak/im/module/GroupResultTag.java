package ak.im.module;

/** The tag on a search row's action button: the group the row stands for. */
public class GroupResultTag {
    private final String name;

    public GroupResultTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
