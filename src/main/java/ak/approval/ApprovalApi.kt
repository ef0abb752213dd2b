package ak.approval

import ak.im.sdk.manager.WorkflowManager
import app.im.StringRes
import app.im.ui.activity.IBaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The calls a screen makes about one application: hurrying its current approver.
 */
class ApprovalApi(private val workflowId: String, private val iBase: IBaseActivity) {

    /**
     * Reminds the approver ("notify"); the result is shown as a toast and handed to callback
     * ("success" or why not).
     */
    fun expediteApproval(type: String, callback: ((String) -> Unit)?) {
        Observable.fromCallable { WorkflowManager.getInstance().expediteApproval(workflowId, type) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if ("success" == result) iBase.showToast(StringRes.approval_expedited) else iBase.showToast(result)
                callback?.invoke(result)
            }
    }
}
