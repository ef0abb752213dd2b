package ak.event;

/** A group avatar upload ended (the progress dialog closes). */
public class AvatarUpdatedEvent {
}
