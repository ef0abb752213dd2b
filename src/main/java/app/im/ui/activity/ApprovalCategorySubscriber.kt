/*
 * Builds the approval categories for an RxJava Observable. It first adds a local-delete category
 * under key 6 to the SparseArray it was given. It then emits all of the array's values as one list
 * and completes.
 */
package app.im.ui.activity

import android.util.SparseArray
import app.im.StringRes
import ak.im.module.ApprovalCategory
import app.im.utils.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 审批分类订阅者
 */
internal class ApprovalCategorySubscriber(private val activity: ApprovalNotificationActivity, private val array: SparseArray<ApprovalCategory>) : ObservableOnSubscribe<ArrayList<ApprovalCategory>> {
    override fun subscribe(subscriber: ObservableEmitter<ArrayList<ApprovalCategory>>) {
        val approvalCategory = ApprovalCategory(6, activity.getString(StringRes.delete_local))
        // put replaces any entry already at key 6, so repeated subscriptions keep a single
        // local-delete category; the caller's array is changed in place.
        array.put(6, approvalCategory)
        val list = ArrayList<ApprovalCategory>(array.size())
        // SparseArray keeps its keys sorted, so the list follows ascending keys: keys 1, 6, 9 give
        // category 1, then local-delete, then 9.
        for (position in 0 until array.size()) {
            list.add(array.get(array.keyAt(position)))
        }
        Logger.i(ApprovalNotificationActivity.TAG, "check thread-normal:" + Thread.currentThread().name)
        subscriber.onNext(list)
        subscriber.onComplete()
    }

}
