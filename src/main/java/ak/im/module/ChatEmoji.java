package ak.im.module;

/**
 * One key of the emoji/face panel: the picture's resource id (0 for a blank key) and the text it
 * stands for in a message ("[微笑]", an emoji character, or "delete" for the delete key).
 */
public class ChatEmoji {
    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
