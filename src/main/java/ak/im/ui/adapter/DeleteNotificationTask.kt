/*
 * Worker task that deletes one stored chat message by its id through MessageManager, then logs the
 * message's sequence number, unique id and the delete result.
 */
package ak.im.ui.adapter

import ak.im.module.ChatMessage
import ak.im.sdk.manager.MessageManager
import app.im.utils.Logger
import app.worker.Task

internal class DeleteNotificationTask(private val chatMessage: ChatMessage) : Task {
    override fun execute() {
        val ret = MessageManager.getInstance().delChatHisById(chatMessage.getId())
        Logger.i("NotificationListAdapter", "we delete notification:" + chatMessage.getmSeqNO() + ",uid:" + chatMessage.getUniqueId() + ",ret:" + ret)
    }

}
