package ak.event;

/** The screen's progress dialog is to close. */
public class DismissDialogEvent {
}
