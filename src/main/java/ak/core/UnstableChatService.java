package ak.core;

/**
 * The unstable (peer-to-peer) chat service that AKCoreService hands to the screens bound to it.
 */
public class UnstableChatService {
}
