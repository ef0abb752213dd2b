/*
 * Submits the current workflow in sequence mode whenever the attached view is clicked.
 */
package app.im.ui.activity

import android.view.View

internal class WorkflowSequenceListener(private val isParallel: Boolean, private val activity: WorkflowApplyActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.mPresenter.submitWorkflow("sequence")
    }
}
