package ak.event;

/**
 * The satellite message channel connected.
 */
public class SatelliteConnectEvent {
}
