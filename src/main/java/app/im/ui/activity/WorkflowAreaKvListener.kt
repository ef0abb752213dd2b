/*
 * Receives key-value pairs over IPC and passes only the signature-area value on to the presenter.
 */
package app.im.ui.activity

import app.comm.IpcCallback

class WorkflowAreaKvListener internal constructor(private val activity: WorkflowApplyActivity) : IpcCallback {
    override fun handleKV(k: String, v: String) {
        if ("submit_signature_area" == k) {
            activity.mPresenter.handlePickedAreaData(v)
        }
    }
}
