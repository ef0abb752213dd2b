/*
 * Handles a tap on an entry of a message's long-click menu. It reads the operation type from the
 * tapped view's tag and closes the menu dialog first. Only type 6 acts: it deletes the message
 * held by MenuObserver. The delete is done locally when the message has no sequence number.
 * Otherwise it goes through the activity's server delete.
 */
package app.im.ui.activity

import ak.view.AKeyDialog
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import ak.im.module.ApprovalCategory as MsgLongClickMenuItem
import ak.im.sdk.manager.MessageManager
import ak.im.sdk.manager.SessionManager
import app.im.utils.Logger

class DeleteMessageItemClickListener(private val observer: MenuObserver, private val dialog: AKeyDialog): AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, view: View, which: Int, id: Long) {

        val message = observer.message

        // The tapped row's tag must hold the menu item; its op type picks the branch below.
        var type: Int = (view.tag as MsgLongClickMenuItem).getmOpType()
        Logger.i(ApprovalNotificationActivity.TAG,
                "which it:" + which)
        // The dialog is dismissed for every tap, so any type other than 6 just closes the menu.
        dialog.dismiss()
        when (type) {
            6 ->  run {
                // 删除该消息
                val sessionId: String
                // The session id is the existing session's id when that is non-empty; otherwise
                // one is generated from the message's peer.
                val with = message?.with

                val session = SessionManager.getInstance()
                        .getAKSession(with)
                if (session != null
                        && !TextUtils.isEmpty(session.sessionId)) {
                    sessionId = session.sessionId

                } else {
                    sessionId = SessionManager.getInstance()
                            .generateSessionID(with)
                }

                // Stops here with no deletion when there is no message, though the session lookup
                // above has already run.
                val message = message ?: return
                    // A sequence number below 1 means this copy lacks one, so it is filled from
                    // the stored copy with the same unique id when one exists. For example, 0
                    // becomes 57 if the stored copy has 57.
                    if (message.getmSeqNO() < 1) {
                        val chatMessage = MessageManager.getInstance().getOneMessageByUniqueId(message.uniqueId)
                        if (chatMessage != null) {
                            message.setmSeqNO(chatMessage.getmSeqNO())
                        }
                    }

                val delArrays = ArrayList<Long>()
                delArrays.add(message.getmSeqNO())

                Logger.i(ApprovalNotificationActivity.TAG,
                        "delete-singleChatMsg,session id:" + sessionId + ",seqNo:"
                                + message.getmSeqNO())

                // If the number is still below 1, the message is removed locally only. This
                // removes its history row, its attachment and the session's last-message entry,
                // and drops the approval list item by workflow id. Otherwise the server delete
                // gets the session id and a one-element list, such as [57].
                if (message.getmSeqNO() < 1) {

                    MessageManager.getInstance()
                            .delChatHisById(message.id)
                    MessageManager.getInstance()
                            .deleteChatMessageAttachment(message)
                    SessionManager.getInstance()
                            .updateSessionLastMsgWhenDelLastMsg(message)

                    val adapter = observer.presenter.activity.approvalListAdapter
                    adapter?.deleteItemById(message.approvalNoticeInfo.workflowid)

                } else {
                    val workflowid = message.approvalNoticeInfo.workflowid
                    observer.presenter.activity.deleteMessageInServer(sessionId, delArrays, workflowid)
                }

            }
        }

    }
}
