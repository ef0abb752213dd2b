package ak.event;

/**
 * The friend list finished syncing with the server.
 */
public class FriendSyncFinishEvent {
}
