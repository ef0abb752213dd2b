package ak.event;

/**
 * Posted when an emoticon upload ends: b is true when the server stored it.
 */
public class EmoticonAddResultEvent {
    public final boolean b;

    public EmoticonAddResultEvent(boolean b) {
        this.b = b;
    }
}
