package ak.im.module;

/** The tag on a search row's action button: the user the row stands for. */
public class UserResultTag {
    private final String name;

    public UserResultTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
