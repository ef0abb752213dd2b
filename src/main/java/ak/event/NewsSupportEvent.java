package ak.event;

/**
 * The server turned the news tab on or off.
 */
public class NewsSupportEvent {
}
