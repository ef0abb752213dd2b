package ak.im.sdk.manager

import ak.db.ChatSessionCache
import ak.event.UserInfoChangedEvent
import android.content.ContentValues
import app.im.utils.EventBusHelper
import io.reactivex.Observable

/**
 * The user's private info kept in the account's database (table my_private_info, one value per
 * type), and the signature text read from it once.
 */
class SignatureManager private constructor() {

    companion object {
        const val TAG = "SignatureManager"

        /** The key under which the signature text is kept. */
        const val SIGNATURE_TYPE = "8F4B1BA73EF2DE06"

        /** The key under which the security phone is kept. */
        const val SECURITY_PHONE_TYPE = "security_phone"

        @JvmStatic
        fun getInstance(): SignatureManager = Holder.getInstance()
    }

    object Holder {
        private val instance = SignatureManager()

        @JvmStatic
        fun getInstance(): SignatureManager = instance
    }

    /** The signature read so far; empty until it is found. */
    var signatureInfo: String = ""

    /** Whether the signature was found in private info. */
    var hasFetchedSignature = false

    /** The value of one private-info type, or null when the account has none. */
    fun getPrivateInfo(type: String): String? {
        val db = ChatSessionCache.getDataBaseHelper() ?: return null
        return db.queryForObject(PrivateInfoTypeValueMapper,
            "SELECT my_private_info_typevalue FROM my_private_info WHERE my_private_info_type=?", arrayOf(type))
    }

    /** The signature text (empty when there is none), read off the calling thread's path. */
    fun getSignature(): Observable<String> = Observable.just(SIGNATURE_TYPE).map(SignatureInfoMapper(this))

    /** Stores the privacy switch named key (e.g. "sendRecvReadReceipts") locally. */
    fun setPrivacySwitch(on: Boolean, key: String) {
        AppConfigManager.getInstance().setPrivacySwitch(key, on)
    }

    private var securityPhone: String? = null

    /** The phone bound to the account for security checks; null when none is known. */
    fun getSecurityPhone(): String? = securityPhone ?: getPrivateInfo(SECURITY_PHONE_TYPE)

    /** Keeps phone as the account's security phone (in its database too) and says so. */
    fun setSecurityPhone(phone: String?) {
        securityPhone = phone
        ChatSessionCache.getDataBaseHelper()?.insertOrReplace("my_private_info", ContentValues().apply {
            put("my_private_info_type", SECURITY_PHONE_TYPE)
            put("my_private_info_typevalue", phone)
        })
        EventBusHelper.sendEvent(UserInfoChangedEvent())
    }
}
