package ak.im.sdk.manager

import io.reactivex.functions.Function

/**
 * Ignores its input string and returns the signature held by the manager.
 */
internal class SignatureInfoMapper(private val manager: SignatureManager) : Function<String, String> {

    override fun apply(it: String): String {
        // Read the signature from private info only once, and only while none is cached
        return if (manager.hasFetchedSignature || manager.signatureInfo.isNotEmpty()) {
            manager.signatureInfo
        } else {
            // A null result caches nothing and leaves the flag unset, so the next call tries
            // again. This call returns an empty string.
            manager.getPrivateInfo("8F4B1BA73EF2DE06") ?.also {
                manager.signatureInfo = it
                manager.hasFetchedSignature = true
            }.orEmpty()
        }
    }
}
