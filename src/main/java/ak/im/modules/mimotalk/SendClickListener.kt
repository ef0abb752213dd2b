/*
 * Handles a tap on the send button. It resolves the selected contact, that contact's target
 * address and the current mode, reads the trimmed text, and sends it off the main thread. Outside
 * BDS mode the text goes out as an ordinary text message carrying extra data. In BDS mode it must
 * fit the device's remaining byte allowance as a single piece. On success both paths finish the
 * activity.
 */
package ak.im.modules.mimotalk

import android.view.View
import app.comm.Base64
import ak.event.ToastEventFactory
import app.im.IdRes2
import app.im.StringRes
import ak.im.sdk.manager.MessageManager
import ak.im.sdk.manager.UserManager
import app.im.ui.view.AsimEmojiEditText
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SendClickListener(private val activity: SendSatelliteMessageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val jid = MimoSatelliteHelper.helper.obtainInstance().currentSelectedJid
        // If no user info exists for the selected jid, the tap silently does nothing.
        val userInfo = UserManager.getInstance().getUserInfoByJid(jid) ?: return
        val satelliteCode = MimoSatelliteHelper.helper.obtainInstance().obtainTargetAddressByCurrentMode(userInfo)
        val modeId = MimoSatelliteHelper.helper.obtainInstance().mCurrentMimoMode?.modeId
        // Without a target address or mode id nothing is sent and the activity stays open, the
        // same conditions SendEnabledPredicate requires.
        if (satelliteCode.isNullOrEmpty() || modeId.isNullOrEmpty()) {
            return
        }
        val mContent = activity.findViewById<AsimEmojiEditText>(IdRes2.mETContent).text.toString().trim()
        if (!AppConfig.config.isBDSMode()) {
            // Building and sending run in the background, and the saveAndSendMessages result is
            // not observed before the activity finishes.
            userInfo.doAsync {
                val jid = UserManager.getJidByName(userInfo.name)

                val message = MessageManager.generateOneTextMessage(mContent, "single", jid, "never_burn", null, null)
                // modeId was already checked non-empty above, so the assertion holds here.
                MimoSatelliteHelper.helper.generateOneTextMessageExtra(message, userInfo.name, modeId!!)
                MessageManager.saveAndSendMessages(message).subscribe()
                uiThread {
                    activity.finish()
                }
            }
        } else {
            // The progress dialog is shown only when a satellite device is connected, but both
            // outcomes below dismiss it regardless.
            if (MimoSatelliteHelper.helper.obtainInstance().checkIsConnectedToSatelliteDevice()) {
                activity.iBaseActivity.showPGDialog(StringRes.please_wait)
            }
            userInfo.doAsync {
                val remain = MimoSatelliteHelper.helper.obtainInstance().checkMiMoMessageRemainByte(userInfo.name,
                        satelliteCode!!, modeId!!)
                // only 3/4 of the remaining bytes carry content, leaving room for Base64 expansion
                val allow = ((remain shr 2) * 3)
                Logger.i("SendSatelliteMessageActivity", "before send check remain:$remain,allow:$allow,willSend:$mContent")
                val list = activity.splitMessage(mContent, allow)
                // More than one piece means the text exceeds the allowance, so nothing is sent, a
                // toast explains why and the activity stays open.
                if (list.size > 1) {
                    uiThread {
                        activity.iBaseActivity.dismissPGDialog()
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(activity.getString(StringRes.content_too_long_can_not_send)))
                    }
                } else {
                    // At most one piece reaches here, so the whole text goes out in a single apply
                    // call with the checked address and mode.
                    list.forEach {
                        Logger.i("SendSatelliteMessageActivity", "we send message step by step:${it},base64 size:${Base64.encodeBytes(it.toByteArray()).toByteArray().size}")
                        MimoSatelliteHelper.helper.obtainInstance().sendCommunicationApply(it, userInfo.name,
                                satelliteCode, modeId)
                    }
                    uiThread {
                        activity.iBaseActivity.dismissPGDialog()
                        activity.finish()
                    }
                }

            }
        }
    }

}
