/*
 * Shows one approval application and lets the user act on it. onCreate reads the approval id,
 * wires the buttons and starts DetailsPresenter.load. load fetches the ApprovalInfo on an io
 * thread, stores it and calls show on the main thread. show fills the title, form fields and
 * steps, and decides from the notice's status and the workflow which buttons appear.
 * operateApproval sends an accept or reject and reloads through the presenter when done, so the
 * screen is rebuilt from fresh data.
 */
package app.im.ui.activity

import ak.approval.ApprovalApi
import ak.im.module.ApprovalInfo
import ak.im.module.Workflow
import ak.im.sdk.manager.UserManager
import ak.im.sdk.manager.WorkflowManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.view.ApprovalDetailAdapter
import app.im.ui.view.OperatorStepAdapter
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * One application: its workflow, author, form and steps. The current approver accepts or rejects
 * it; its author, while it waits, can hurry the approver.
 */
class ApprovalDetailsActivity : SwipeBackActivity() {

    companion object {
        const val TAG = "ApprovalDetailsActivity"
        /**
         * Intent extra holding the approval id; a missing extra leaves approvalId as an empty
         * string.
         */
        const val EXTRA_APPROVAL_ID = "approval_id"
    }

    /** Loads the application and keeps it. */
    inner class DetailsPresenter {
        var info: ApprovalInfo? = null

        /** The workflow the application was made on; null until loaded. */
        fun obtainBaseWorkflow(): Workflow? = WorkflowManager.getInstance().getBaseWorkflowById(info?.notice?.workflowdefineid)

        fun load() {
            iBaseActivity.showPGDialog(StringRes.please_wait)
            // listOfNotNull turns a null result into an empty list, since RxJava 2 cannot emit
            // null; the empty list is the load-failure case below.
            Observable.fromCallable { listOfNotNull(WorkflowManager.getInstance().getApprovalInfo(approvalId)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    iBaseActivity.dismissPGDialog()
                    if (result.isEmpty()) {
                        iBaseActivity.showToast(StringRes.approval_load_failed)
                    } else {
                        // info must be set before show, because show reads the workflow through
                        // obtainBaseWorkflow, which looks at info.
                        info = result[0]
                        show(result[0])
                    }
                }
        }
    }

    var presenter: DetailsPresenter? = null
    var approvalId: String = ""
    var approvalApi: ApprovalApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_approval_details)
        approvalId = intent.getStringExtra(EXTRA_APPROVAL_ID) ?: ""
        approvalApi = ApprovalApi(approvalId, iBaseActivity)
        findViewById<TextView>(IdRes2.tv_title_back).setText(StringRes.approval_details_title)
        findViewById<TextView>(IdRes2.tv_title_back).setOnClickListener(BackClickListener(this))
        findViewById<Button>(IdRes2.btn_approval_accept).setOnClickListener(ApprovalAcceptClickListener(this))
        findViewById<Button>(IdRes2.btn_approval_reject).setOnClickListener { operateApproval("reject") }
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap sends a single expedite.
        clickDispoable = RxView.clicks(findViewById<Button>(IdRes2.btn_approval_expedite))
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(ApprovalExpediteConsumer(this))
        presenter = DetailsPresenter()
        presenter?.load()
    }

    private fun show(info: ApprovalInfo) {
        val notice = info.notice
        val workflow = presenter?.obtainBaseWorkflow()
        val author = UserManager.getInstance().getUserInfoByName(notice.author, false, false)
        // Falls back to the author's raw name when no user info is found, and to an empty workflow
        // name when the workflow is not known.
        findViewById<TextView>(IdRes2.tv_approval_title).text =
            getString(StringRes.workflow_list_title, author?.nickName ?: notice.author, workflow?.name ?: "")
        val fields = findViewById<RecyclerView>(IdRes2.rv_approval_fields)
        fields.layoutManager = LinearLayoutManager(this)
        @Suppress("UNCHECKED_CAST")
        fields.adapter = ApprovalDetailAdapter(this, notice.data as? Map<String, Any>, notice.workflowid)
        val steps = findViewById<RecyclerView>(IdRes2.rv_approval_steps)
        steps.layoutManager = LinearLayoutManager(this)
        // A null workflow counts as not doc-approval-and-signature.
        steps.adapter = OperatorStepAdapter(this, info.approvalStep.items, workflow?.isDocApprovalAndSignature == true)
        val mine = UserManager.getInstance().userMe?.name
        val processing = "processing" == notice.status
        setVisible(IdRes2.layout_approval_operate, processing)
        findViewById<Button>(IdRes2.btn_approval_accept).setText(
            if (workflow?.isDocApprovalAndSignature == true) StringRes.sign_and_authorize else StringRes.approval_agree)
        // Signature workflows offer only the accept button, relabelled above. Reject shows only
        // while the notice is processing and the workflow is not of that kind.
        setVisible(IdRes2.btn_approval_reject, processing && workflow?.isDocApprovalAndSignature != true)
        // Expedite is shown to the author for any status other than accepted or rejected, so a
        // processing notice by the current user gets it.
        setVisible(IdRes2.btn_approval_expedite, notice.author == mine && notice.status != "accepted" && notice.status != "rejected")
    }

    private fun setVisible(id: Int, show: Boolean) {
        findViewById<View>(id).visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Accepts or rejects ("accept" | "reject"); the screen shows the new state afterwards. */
    fun operateApproval(operate: String) {
        WorkflowManager.getInstance().doOperateForApproval(approvalId, operate, iBaseActivity) { presenter?.load() }
    }
}
