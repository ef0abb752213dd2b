/*
 * Opens the attachment held in the clicked view's tag. For workflows marked
 * isDocApprovalAndSignature, the presenter previews it as a PDF; otherwise ActivityNavigator opens
 * its file path. The tag must hold a TransmissionBean, or the cast throws.
 */
package app.im.ui.activity

import ak.im.module.TransmissionBean
import ak.im.module.Workflow
import ak.im.module.WorkflowBean
import app.im.utils.ActivityNavigator

import android.view.View

internal class WorkflowItemClickListener(position: Int, private val activity: WorkflowApplyActivity,
        private val workflow: Workflow, private val bean: WorkflowBean,
) : View.OnClickListener {
    private val filePosition = position
    override fun onClick(v: View) {
        if (activity.mPresenter.currentWorkflow.isDocApprovalAndSignature) {
            activity.mPresenter.startPreviewPDFWithKingGrid(v.tag as TransmissionBean)
        } else {
            ActivityNavigator.openFile(activity, (v.tag as TransmissionBean).filePath)
        }
    }
}
