/*
 * Changes the account password over the current XMPP connection. It turns the outcome into an
 * integer code so that no exception escapes to the caller.
 */
package app.im.ui.activity

import ak.im.sdk.manager.ConnectionStatus
import io.reactivex.functions.Function
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smackx.iqregister.AccountManager

// Result codes: 0 on success, 6 on an XMPP failure, 7 on any other failure.
internal object PasswordChangeFunction : Function<String, Int> {
    override fun apply(inputPwd: String): Int {
        return try {
            AccountManager.getInstance(ConnectionStatus.getInstance().connection).changePassword(inputPwd)
            0
        } catch (e: Exception) {
            // Separates XMPP errors from every other exception caught here.
            if (e is XMPPException) {
                6
            } else {
                7
            }
        }
    }
}
