package ak.event;

/** A log upload failed. */
public class UpLogFailedEvent {
}
