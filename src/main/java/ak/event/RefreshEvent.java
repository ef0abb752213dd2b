package ak.event;

/** Asks the lists of contacts to reload (after a friend request went out). */
public class RefreshEvent {
}
