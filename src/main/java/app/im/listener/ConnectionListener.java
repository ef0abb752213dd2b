/*
 * Base type for handlers told about each newly established XMPP connection.
 */
package app.im.listener;

import org.jivesoftware.smack.XMPPConnection;

public abstract class ConnectionListener {

    public abstract void newConnection(XMPPConnection connection);



}
