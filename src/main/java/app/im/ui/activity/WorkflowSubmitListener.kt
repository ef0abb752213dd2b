/*
 * Chooses the submit mode. Workflows for which is61Suo returns true always go in sequence mode.
 * The rest go parallel or serial according to the flag given at construction, so isParallel set to
 * false gives "serial".
 */
package app.im.ui.activity

import android.view.View

internal class WorkflowSubmitListener(private val isParallel: Boolean, private val activity: WorkflowApplyActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.mPresenter.currentWorkflow.is61Suo()) {
            activity.mPresenter.submitWorkflow("sequence")
        } else {
            activity.mPresenter.submitWorkflow(if (isParallel) "parallel" else "serial")
        }
    }
}
