package ak.im.module;

/** The tag on a search row's action button: the channel the row stands for. */
public class ChannelResultTag {
    private final String name;

    public ChannelResultTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
