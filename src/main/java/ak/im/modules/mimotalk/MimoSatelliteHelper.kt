package ak.im.modules.mimotalk

import android.content.Context
import android.content.Intent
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
    }

    @Volatile
    var context: Context? = null
        private set

    /** Keeps the application context for the satellite links. */
    fun initContext(context: Context) {
        this.context = context.applicationContext
    }
}
