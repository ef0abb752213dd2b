package ak.event;

import ak.im.module.ChatMessage;

/** The screen's progress dialog is to close; target: the message the dialog showed (a burnt one), or null. */
public class DismissDialogEvent {
    public final ChatMessage target;

    public DismissDialogEvent() {
        this(null);
    }

    public DismissDialogEvent(ChatMessage target) {
        this.target = target;
    }
}
