/*
 * When the consumer receives any item, it asks the activity's approval API to expedite with
 * "notify", and does nothing if that API is null.
 */
package app.im.ui.activity

import ak.approval.ApprovalApi
import io.reactivex.functions.Consumer

class ApprovalExpediteConsumer(private val activity: ApprovalDetailsActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        if (activity.approvalApi != null) {
            activity.approvalApi?.expediteApproval("notify", null)
        }
    }
}
