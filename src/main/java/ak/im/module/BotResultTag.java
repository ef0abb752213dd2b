package ak.im.module;

/** The tag on a search row's action button: the bot the row stands for. */
public class BotResultTag {
    private final String name;

    public BotResultTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
