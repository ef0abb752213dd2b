package ak.im.sdk.manager

/**
 * The user's signature-related private settings; here the privacy switches that the privacy
 * screen changes locally before they are sent to the server.
 */
class SignatureManager private constructor() {

    companion object {
        private val instance = SignatureManager()

        fun getInstance(): SignatureManager = instance
    }

    /** Stores the privacy switch named key (e.g. "sendRecvReadReceipts") locally. */
    fun setPrivacySwitch(on: Boolean, key: String) {
        AppConfigManager.getInstance().setPrivacySwitch(key, on)
    }
}
