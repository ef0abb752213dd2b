package ak.event;

/**
 * A bot was added, changed or removed.
 */
public class BotEvent {
}
