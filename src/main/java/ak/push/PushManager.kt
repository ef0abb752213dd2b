package ak.push

import ak.application.AKApplication
import android.content.Context
import java.util.UUID

/**
 * This device's push registration: the token the server announces offline messages to. There is
 * no vendor push service here, so the token is made once on the device and kept.
 */
class PushManager private constructor() {

    companion object {
        private val instance = PushManager()

        fun getInstance(): PushManager = instance
    }

    /** The device's push token; null until maybeRegisterPushToServer ran. */
    @Volatile
    var pushToken: String? = null
        private set

    /** Makes sure the device has a push token, so PushStanza("add") can register it. */
    fun maybeRegisterPushToServer() {
        if (pushToken != null) return
        val prefs = AKApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE)
        var token = prefs.getString("token", null)
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString("token", token).apply()
        }
        pushToken = token
    }
}
