package ak.im.modules.redpacket

import ak.net.BaseResponse

/** The wallet service's answer to the red packet detail query. */
class RedPacketDetailResponse : BaseResponse() {
    lateinit var data: RedPacketDetail
}

/**
 * A red packet's details: sender (account name), greeting, total money and the part opened so far
 * (toMoney), number of shares, times ("yyyy-MM-dd HH:mm:ss"; spanTime > 0 once all are opened, the
 * milliseconds it took) and who opened it.
 */
class RedPacketDetail {
    var from: String = ""
    var title: String = ""
    var money: Double = 0.0
    var toMoney: Double = 0.0
    var num: Int = 0
    var spanTime: Long = 0
    var createTime: String = ""
    var updateTime: String = ""
    var list: List<RedPacketDetailItem> = ArrayList()
    var theme: RedPacketTheme = RedPacketTheme()
}

/** One opening of a red packet: who, how much, when. */
class RedPacketDetailItem {
    var name: String = ""
    var money: Double = 0.0
    var time: String = ""
}

/** The packet's background images (x2 while open, x3 once all are opened). */
class RedPacketTheme {
    var url: RedPacketThemeUrl = RedPacketThemeUrl()
}

class RedPacketThemeUrl {
    var x2: String = ""
    var x3: String = ""
}
