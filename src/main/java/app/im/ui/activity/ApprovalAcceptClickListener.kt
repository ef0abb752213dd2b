/*
 * Handles the accept button on the approval details screen. When the presenter's workflow passes
 * is61Suo, "accept" goes through WorkflowManager with the activity's approvalId. Otherwise the
 * activity's operateApproval handles it.
 */
package app.im.ui.activity

import ak.im.sdk.manager.WorkflowManager
import app.im.utils.Logger

import android.view.View

internal class ApprovalAcceptClickListener(private val activity: ApprovalDetailsActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val workFlow = activity.presenter?.obtainBaseWorkflow()
        Logger.i(ApprovalDetailsActivity.TAG, "check temp type:" + workFlow?.templateType)
        // A null presenter or workflow also takes the operateApproval path.
        if (workFlow != null && workFlow.is61Suo()) {
            WorkflowManager.getInstance()
                .doOperateForApproval(
                    activity.approvalId,
                    "accept",
                    activity.iBaseActivity,
                    true,
                )
        } else {
            activity.operateApproval("accept")
        }
    }
}
