package ak.im.module;

/**
 * The tag of a label chip: the label's text and its place in the list when it was shown.
 */
public class LabelTag {

    private final String name;
    private final int position;

    public LabelTag(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
