package ak.im.module;

/**
 * A topic suggested in the chat input (a bot's topic, picked instead of typing it).
 */
public class AKTopic {
    private final String id;
    private final String name;

    public AKTopic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
