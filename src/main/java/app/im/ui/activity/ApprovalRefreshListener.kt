/*
 * Pull-to-refresh listener that asks the activity's presenter to reload approvals; nothing happens
 * while the presenter is null.
 */
package app.im.ui.activity

import com.baoyz.widget.PullRefreshLayout

/**
 * 刷新监听
 */
internal class ApprovalRefreshListener(private val activity: ApprovalNotificationActivity) : PullRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.presenter?.loadApprovals()
    }
}
