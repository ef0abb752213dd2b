package ak.event;

/**
 * Messages were destroyed in bulk by the other side.
 */
public class BulkDestroyEvent {
}
