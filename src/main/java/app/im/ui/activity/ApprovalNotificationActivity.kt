/*
 * Lists approval notices and lets the user open, accept, reject or delete them. onCreate wires the
 * adapter's listeners and starts ApprovalLoader.loadApprovals. loadApprovals fetches notices on an
 * io thread and, on the main thread, switches between the list, the empty view and the reload
 * button. Accept and reject go through WorkflowManager.doOperateForApproval and reload the list on
 * completion; pull-to-refresh, the reload button and onResume reload it as well.
 */
package app.im.ui.activity

import ak.im.module.ApprovalCategory
import ak.im.module.ChatMessage
import ak.im.module.IMMessage
import ak.im.sdk.manager.WorkflowManager
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.view.ApprovalListAdapter
import com.baoyz.widget.PullRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The approval notices: the applications the user made or must approve, newest first. A row opens
 * its details; its agree / reject buttons act on it; a long press offers to delete the notice; a
 * pull reloads the list.
 */
class ApprovalNotificationActivity : SwipeBackActivity() {

    companion object {
        const val TAG = "ApprovalNotificationActivity"
    }

    /** Loads the notices from the server into the list. */
    inner class ApprovalLoader {
        /**
         * Every outcome stops the refresh spinner. Success shows the list and hides reload;
         * failure hides both the list and the empty view, leaving only the reload button and a
         * toast with the error message.
         */
        fun loadApprovals() {
            Observable.fromCallable { WorkflowManager.getInstance().loadApprovalNotices() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ notices ->
                    refreshLayout.setRefreshing(false)
                    visible(list)
                    gone(reload)
                    approvalListAdapter?.refreshData(notices)
                    // The empty view is shown alongside the empty list, so a load with zero
                    // notices still hides the reload button.
                    if (notices.isEmpty()) visible(empty) else gone(empty)
                }, { e ->
                    refreshLayout.setRefreshing(false)
                    gone(list)
                    gone(empty)
                    visible(reload)
                    iBaseActivity.showToast(e.message)
                })
        }
    }

    var approvalListAdapter: ApprovalListAdapter? = null
    var presenter: ApprovalLoader? = null
    /**
     * Returns the same object as presenter.
     */
    val approvalLoader: ApprovalLoader? get() = presenter
    /**
     * Handed to ApprovalCategorySubscriber each time a long-press menu is built.
     */
    private val menuCategories = SparseArray<ApprovalCategory>()
    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var reload: View
    private lateinit var empty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_approval_notification)
        findViewById<TextView>(IdRes2.tv_title_back).setText(StringRes.approval_notification_title)
        findViewById<TextView>(IdRes2.tv_title_back).setOnClickListener(ApprovalFinishListener(this))
        refreshLayout = findViewById(IdRes2.approval_refresh)
        list = findViewById(IdRes2.mRVApprovalNotification)
        reload = findViewById(IdRes2.approval_reload)
        empty = findViewById(IdRes2.approval_empty)
        refreshLayout.setOnRefreshListener(ApprovalRefreshListener(this))
        reload.setOnClickListener(ApprovalReloadListener(this))
        val adapter = ApprovalListAdapter(this, ArrayList())
        adapter.setClickListener(ApprovalDetailsClickListener(this))
        adapter.setContentOnLongClickListener(ApprovalLongClickListener(this))
        // The notice is read from the clicked view's tag, so the adapter must tag its agree and
        // reject buttons with their ApprovalNotice.
        adapter.setOnAgreeClickListener { v -> operate(v.tag as IMMessage.ApprovalNotice, "accept") }
        adapter.setOnRejectCLickListener { v -> operate(v.tag as IMMessage.ApprovalNotice, "reject") }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        approvalListAdapter = adapter
        presenter = ApprovalLoader()
        // Shows the spinner for the first load; loadApprovals turns it off however the load ends.
        refreshLayout.setRefreshing(true)
        presenter?.loadApprovals()
    }

    /** Accepts or rejects from the list, then reloads it. */
    private fun operate(notice: IMMessage.ApprovalNotice, operate: String) {
        // The notice's workflowid is passed as the approval id, the same value the details screen
        // receives as EXTRA_APPROVAL_ID.
        WorkflowManager.getInstance().doOperateForApproval(notice.workflowid, operate, iBaseActivity) { presenter?.loadApprovals() }
    }

    /** Opens an application's details. */
    fun toApprovalDetailsActivity(info: IMMessage.ApprovalNotice) {
        val intent = Intent(this, ApprovalDetailsActivity::class.java)
        intent.putExtra(ApprovalDetailsActivity.EXTRA_APPROVAL_ID, info.workflowid)
        startActivity(intent)
    }

    /** The long-press menu of a notice (delete). */
    fun getLongClickOperationOptions(message: ChatMessage): Observable<ArrayList<ApprovalCategory>> {
        return Observable.create(ApprovalCategorySubscriber(this, menuCategories))
    }

    /** Deletes notices on the server; the row goes when the server agrees. */
    fun deleteMessageInServer(sessionId: String, seqNos: ArrayList<Long>, workflowId: String) {
        // The call runs on an io thread and reports on the main thread to ApprovalDeleteObserver,
        // which is given the workflow id of the deleted notice.
        WorkflowManager.getInstance().deleteMessageInServer(sessionId, seqNos, workflowId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApprovalDeleteObserver(this, workflowId))
    }

    /**
     * onResume also runs right after onCreate, while the adapter is still empty and the first load
     * is in flight, so the item-count check keeps that first load from being started twice.
     */
    override fun onResume() {
        super.onResume()
        // Back from the details screen, where the application may have been acted on.
        if (approvalListAdapter?.itemCount ?: 0 > 0) presenter?.loadApprovals()
    }
}
