package ak.event;

/**
 * Posted when the workspace's apps changed (e.g. the server's app list).
 */
public class WorkspaceChangedEvent {
}
