package ak.event;

/**
 * A message arrived.
 */
public class ReceiveMsgEvent {
}
