/*
 * Queues the prepared messages for forwarding after clearing any earlier queue. It then opens the
 * recent-chat picker, reloads the chat list and hides the progress dialog.
 */
package app.im.ui.activity

import ak.im.module.ChatMessage
import ak.im.sdk.manager.MessageManager
import app.im.utils.ActivityNavigator
import io.reactivex.functions.Consumer

internal class TransmitListConsumer(private val owner: ForwardController) : Consumer<ArrayList<ChatMessage>> {
    override fun accept(msgs: ArrayList<ChatMessage>) {
        MessageManager.getInstance().clearWaitingTransmitList()
        MessageManager.getInstance().setWaitingForTransmit(msgs)
        ActivityNavigator.toRecentChatListForTransmit(owner.activity.iBaseActivity)
        owner.activity.reloadChatList()
        owner.activity.iBaseActivity.dismissPGDialog()
    }
}
