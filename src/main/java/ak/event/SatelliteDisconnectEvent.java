package ak.event;

/**
 * The satellite message channel disconnected.
 */
public class SatelliteDisconnectEvent {
}
