package ak.im.modules.mimotalk

import ak.im.module.ChatMessage
import ak.im.module.User
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.im.ui.activity.IBaseActivity

/**
 * Prepares a message to a user over another channel (WeChat, BeiDou or Thuraya satellite,
 * WhatsApp, SMS, e-mail): remembers the user and the channel picked, then opens the screen that
 * writes and sends it (SendSatelliteMessageActivity).
 */
class MimoSatelliteHelper private constructor() {

    /** One way of sending: its id as the send screen and the server know it. */
    data class MimoMode(val modeId: String)

    /** The JID the message goes to. */
    @Volatile
    var currentSelectedJid: String? = null

    /** The way of sending picked last. */
    @Volatile
    var mCurrentMimoMode: MimoMode? = null

    /** Whether the BeiDou message asks for a receipt. */
    @Volatile
    var bdNeedReceipt = false

    fun prepareSendWeChatMessage(jid: String, iBase: IBaseActivity) = prepare(jid, MODE_WECHAT, iBase)

    fun prepareSendBDMessage(jid: String, iBase: IBaseActivity, needReceipt: Boolean) {
        bdNeedReceipt = needReceipt
        prepare(jid, MODE_BD, iBase)
    }

    fun prepareSendThurayaMessage(jid: String, iBase: IBaseActivity) = prepare(jid, MODE_THURAYA, iBase)

    fun prepareSendWhatsAppMessage(jid: String, iBase: IBaseActivity) = prepare(jid, MODE_WHATSAPP, iBase)

    fun prepareSendSMSMessage(jid: String, iBase: IBaseActivity) = prepare(jid, MODE_SMS, iBase)

    fun prepareSendEmailMessage(jid: String, iBase: IBaseActivity) = prepare(jid, MODE_EMAIL, iBase)

    private fun prepare(jid: String, modeId: String, iBase: IBaseActivity) {
        currentSelectedJid = jid
        mCurrentMimoMode = MimoMode(modeId)
        val activity = iBase.activity
        activity.startActivity(Intent().setClassName(activity, SEND_SCREEN).putExtra("aim_user", jid))
    }

    companion object helper {
        const val MODE_WECHAT = "wechat"
        const val MODE_BD = "bds"
        const val MODE_THURAYA = "thuraya"
        const val MODE_WHATSAPP = "whatsapp"
        const val MODE_SMS = "sms"
        const val MODE_EMAIL = "email"
        private const val SEND_SCREEN = "ak.im.modules.mimotalk.SendSatelliteMessageActivity"
        private val instance = MimoSatelliteHelper()

        @JvmStatic
        fun obtainInstance(): MimoSatelliteHelper = instance

        /** Marks message as one to pass on to name's account on the mode's channel (server relay). */
        @JvmStatic
        fun generateOneTextMessageExtra(message: ChatMessage, name: String, modeId: String) {
            message.putExtraProperty("message.prop.mimo.mode", modeId)
            message.putExtraProperty("message.prop.mimo.target", name)
        }
    }

    /** The user's address on the channel picked last (WeChat nick, BeiDou id, ...); null when unknown. */
    fun obtainTargetAddressByCurrentMode(user: User?): String? {
        if (user == null) return null
        return when (mCurrentMimoMode?.modeId) {
            MODE_WECHAT -> user.weChatNick
            MODE_BD -> user.bdsId
            MODE_THURAYA -> user.thurayaId
            MODE_WHATSAPP -> user.whatsAppId
            MODE_SMS -> user.phone
            MODE_EMAIL -> user.emailAddress
            else -> null
        }
    }

    /** The satellite terminal linked now; null when none. */
    @Volatile
    var satelliteDevice: SatelliteDevice? = null

    /** Told each second of the wait after a satellite message (the send screen's button). */
    @Volatile
    var waitCallback: WaitCallback? = null

    /** When the terminal takes the next message (milliseconds). */
    @Volatile
    private var waitUntil = 0L
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun checkIsConnectedToSatelliteDevice(): Boolean = satelliteDevice != null

    /** Whether the terminal still waits before it takes the next message. */
    fun checkIsWaiting(): Boolean = System.currentTimeMillis() < waitUntil

    /** Bytes the next satellite message may carry; 0 without a terminal. */
    fun checkMiMoMessageRemainByte(userName: String, satelliteCode: String, modeId: String): Int =
        satelliteDevice?.remainBytes(userName, satelliteCode, modeId) ?: 0

    /** Sends text through the terminal, then starts its wait (told to waitCallback each second). */
    fun sendCommunicationApply(text: String, userName: String, satelliteCode: String, modeId: String): Boolean {
        val device = satelliteDevice ?: return false
        if (checkIsWaiting() || !device.send(text, userName, satelliteCode, modeId)) return false
        waitUntil = System.currentTimeMillis() + device.sendIntervalSeconds() * 1000
        mainHandler.post(WaitTick())
        return true
    }

    /** One second of the wait: tells the seconds left, again each second until none are. */
    private inner class WaitTick : Runnable {
        override fun run() {
            val left = (waitUntil - System.currentTimeMillis() + 999) / 1000
            waitCallback?.onWait(left)
            if (left > 0) mainHandler.postDelayed(this, 1000)
        }
    }

    @Volatile
    var context: Context? = null
        private set

    /** Keeps the application context for the satellite links. */
    fun initContext(context: Context) {
        this.context = context.applicationContext
    }
}
