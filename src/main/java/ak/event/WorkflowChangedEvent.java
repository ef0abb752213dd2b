package ak.event;

/**
 * The workflows changed.
 */
public class WorkflowChangedEvent {
}
