/*
 * Reloads approvals on click, and does nothing while the activity has no loader.
 */
package app.im.ui.activity

import android.view.View

internal class ApprovalReloadListener(private val activity: ApprovalNotificationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.approvalLoader?.loadApprovals()
    }
}
