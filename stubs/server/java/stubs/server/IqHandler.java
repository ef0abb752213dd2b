// Part of the stand-in for the app's backend (used by tests and the start command):
// the hook through which extra IQ namespaces are served by XmppStandIn.
package stubs.server;

/** Answers an IQ get/set whose child element matches the name and namespace it was registered for. */
@FunctionalInterface
public interface IqHandler {
    /**
     * @param from     bare JID of the sender (user@domain); its local part is the account's username
     * @param type     "get" or "set"
     * @param childXml the IQ's child element as XML text, with its xmlns
     * @return the child element XML of the result IQ, or null for an empty result
     * @throws XmppError to answer with an error IQ instead
     */
    String handle(String from, String type, String childXml) throws XmppError;
}
