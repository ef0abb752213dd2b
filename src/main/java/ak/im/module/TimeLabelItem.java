package ak.im.module;

/**
 * A list row that shows a time label.
 */
public class TimeLabelItem {

    private final TimeLabel label;

    public TimeLabelItem(TimeLabel label) {
        this.label = label;
    }

    public TimeLabel getLabel() {
        return label;
    }
}
