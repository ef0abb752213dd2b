package ak.im.sdk.manager

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/** The same class under the short name some callers import. */
typealias ConnectionStatus = ConnectionManager.ConnectionStatus

/**
 * The XMPP connection to the chosen enterprise's server.
 */
class ConnectionManager private constructor() {

    companion object {
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance(): ConnectionManager = instance
    }

    /** The current connection; null before a login. */
    val connection: AbstractXMPPConnection?
        get() = ConnectionStatus.getInstance().connection

    /** The state of the one connection: whether it works, whether a login is under way. */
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
