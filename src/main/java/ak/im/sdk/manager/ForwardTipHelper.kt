package ak.im.sdk.manager

import java.util.concurrent.ConcurrentHashMap

/**
 * Tips shown in the forward confirmation for particular messages (by unique id): a string
 * resource taking the target's name, used in place of the purpose's usual text.
 */
object ForwardTipHelper {

    private val tips = ConcurrentHashMap<String, Int>()

    /** The tip's string resource for this message, or null when it has none. */
    @JvmStatic
    fun getForwardTip(uniqueId: String?): Int? = if (uniqueId == null) null else tips[uniqueId]

    /** Sets (or with null clears) the tip for this message. */
    @JvmStatic
    fun setForwardTip(uniqueId: String, tipRes: Int?) {
        if (tipRes == null) tips.remove(uniqueId) else tips[uniqueId] = tipRes
    }
}
