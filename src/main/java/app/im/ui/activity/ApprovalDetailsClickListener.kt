/*
 * Opens approval details for a clicked message. The view's tag must hold a ChatMessage, or the
 * cast throws.
 */
package app.im.ui.activity

import android.view.View
import ak.im.module.ChatMessage

internal class ApprovalDetailsClickListener(private val activity: ApprovalNotificationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val message = v.tag as ChatMessage
        val info = message.approvalNoticeInfo
        activity.toApprovalDetailsActivity(info)
    }
}
