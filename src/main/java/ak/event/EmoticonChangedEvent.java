package ak.event;

/**
 * Posted when the user's emoticons changed (added, deleted or synced), so the grids reload.
 */
public class EmoticonChangedEvent {
}
