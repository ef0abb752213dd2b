package ak.im.modules.redpacket

import com.google.gson.annotations.SerializedName

/**
 * The wallet service's answer about a red packet: a return code (0 = success), the description of
 * a failure, and the packet's data on success.
 */
class RedPacketResponse(
    @field:SerializedName("return_code")
    val returnCode: Int,
    val description: String?,
    val data: RedPacketData?
)

/**
 * A red packet as the wallet service reports it: its wallet id, its state and the amount opened.
 */
class RedPacketData(
    val walletid: String?,
    val status: String?,
    val money: Double
)
