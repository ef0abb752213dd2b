package ak.im.modules.redpacket

import com.alibaba.fastjson.JSON

/**
 * The body of a red packet chat message: the packet's wallet id, its greeting (title) and, for a
 * group packet, how it is split ("ave": equal shares, else random).
 */
class RedPacketMessageBody(
    val walletid: String?,
    val title: String?,
    val groupRedpocketType: String?
) {
    companion object {
        /** The body kept in a red packet message's content (JSON); null when it is not one. */
        @JvmStatic
        fun parse(json: String?): RedPacketMessageBody? {
            if (json.isNullOrEmpty()) return null
            return try {
                val o = JSON.parseObject(json)
                RedPacketMessageBody(o.getString("walletid"), o.getString("title"), o.getString("groupRedpocketType"))
            } catch (e: RuntimeException) {
                null
            }
        }
    }
}
