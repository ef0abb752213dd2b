/*
 * Observer for deleting one approval by id: any value other than "success" shows a delete-failed
 * toast, and "success" removes that id's item from the adapter.
 */
package app.im.ui.activity

import ak.rx.BaseObserver
import app.im.StringRes

/**
 * 审批删除观察者
 */
class ApprovalDeleteObserver(private val activity: ApprovalNotificationActivity, private val id: String) : BaseObserver<String>() {
    override fun onNext(action: String) {
        if ("success" != action) {
            activity.iBaseActivity.showToast(StringRes.delete_failed)
        } else {
            // The item stays in place if the adapter is null.
            activity.approvalListAdapter?.deleteItemById(id)
        }
    }
}
