package ak.im.sdk.manager

import ak.smack.IQProviders
import ak.event.SendPresenceEvent
import ak.smack.LoginResult
import app.worker.SendPresenceHandler
import de.greenrobot.event.EventBus
import app.im.listener.ConnectionListener
import app.im.utils.Logger
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.ping.PingManager
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** The same class under the short name some callers import. */
typealias ConnectionStatus = ConnectionManager.ConnectionStatus

/**
 * The XMPP connection to the chosen enterprise's server: logs in with the login config and tells
 * the connection listeners once the connection is authenticated.
 */
class ConnectionManager private constructor() {

    companion object {
        private const val TAG = "ConnectionManager"
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance(): ConnectionManager = instance
    }

    private val listeners = CopyOnWriteArrayList<ConnectionListener>()

    init {
        EventBus.getDefault().register(this)
    }

    /** Sends the user's available presence, off the main thread (it may wait to repost). */
    fun onEventAsync(event: SendPresenceEvent) {
        SendPresenceHandler(event.status).execute()
    }

    /** The current connection; null before a login. */
    val connection: AbstractXMPPConnection?
        get() = ConnectionStatus.getInstance().connection

    /** Adds a listener told of each new authenticated connection. */
    fun addConnectionListener(listener: ConnectionListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    /** Drops the current connection, e.g. after the server changed. */
    fun resetConnection() {
        ConnectionStatus.getInstance().disconnect()
    }

    /**
     * Connects to the configured server and logs in with the login config's account. Blocks; run
     * it off the main thread. The result says how it went; on success the listeners have been told.
     */
    fun login(): LoginResult {
        val appCfg = AppConfigManager.getInstance()
        val server = appCfg.server ?: return LoginResult(LoginResult.NO_SERVER, "no server")
        val status = ConnectionStatus.getInstance()
        IQProviders.register()
        status.disconnect()
        status.isDoLogin = true
        var conn: XMPPTCPConnection? = null
        try {
            conn = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(appCfg.username, appCfg.password)
                    .setXmppDomain(server.xmppDomain)
                    .setHostAddress(InetAddress.getByName(server.xmppIP))
                    .setPort(server.xmppPort)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setResource(appCfg.resource)
                    .setSendPresence(false) // sent once the listeners are ready (below): the server then hands on what it kept
                    .build())
            status.connection = conn
            conn.connect()
            conn.login()
        } catch (e: SASLErrorException) {
            Logger.w(TAG, "login refused: " + e.saslFailure.saslErrorString)
            status.disconnect(conn)
            return LoginResult(LoginResult.WRONG_PASSWORD, e.saslFailure.saslErrorString)
        } catch (e: Exception) {
            when (e) {
                is IOException, is SmackException, is XMPPException, is InterruptedException -> {
                    Logger.w(TAG, "login failed: $e")
                    status.disconnect(conn)
                    return LoginResult(LoginResult.NETWORK_ERROR, e.toString())
                }
                else -> throw e
            }
        }
        if (status.connection !== conn) {
            // cancelled (resetConnection) while logging in
            conn.disconnect()
            return LoginResult(LoginResult.CANCELLED, "")
        }
        server.isEffective = true
        for (listener in listeners) {
            listener.newConnection(conn)
        }
        try {
            conn.sendStanza(org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available))
        } catch (e: Exception) {
            Logger.w(TAG, "no presence sent: $e")
        }
        status.isDoLogin = false // the login is over (the main menu's desktop-session query waits for this)
        return LoginResult(LoginResult.SUCCESS, conn.user.toString())
    }

    /** The state of the one connection: whether it works, whether a login is under way, the ping. */
    class ConnectionStatus private constructor() {

        companion object {
            private val instance = ConnectionStatus()

            @JvmStatic
            fun getInstance(): ConnectionStatus = instance
        }

        @Volatile
        var connection: XMPPTCPConnection? = null

        /** Whether a login is under way. */
        @Volatile
        var isDoLogin: Boolean = false

        /** Whether the connection is up and logged in. */
        val isEffective: Boolean
            get() = connection?.isAuthenticated == true

        /** Pings the server every seconds (XEP-0199) while connected. */
        fun startPing(seconds: Long) {
            val conn = connection ?: return
            PingManager.getInstanceFor(conn).pingInterval = seconds.toInt()
        }

        /** Closes conn, and forgets it if it is the current one (a newer login may have replaced it). */
        fun disconnect(conn: XMPPTCPConnection?) {
            if (conn != null && conn === connection) {
                disconnect()
            } else if (conn != null && conn.isConnected) {
                conn.disconnect()
            }
        }

        /** Closes and forgets the connection. */
        fun disconnect() {
            val conn = connection
            connection = null
            isDoLogin = false
            if (conn != null && conn.isConnected) {
                conn.disconnect()
            }
        }
    }
}
