/*
 * Shows the workspace tab as a single section headed by the approval title. The section holds a
 * local approval-notices icon followed by one icon per workflow that WorkflowManager returns.
 * onCreateView sets up the list with an empty adapter, and onViewCreated starts the first reload.
 * Each security, workspace or workflow change event calls reload again, which fetches the
 * workflows on an io thread. show then rebuilds the whole section on the main thread and hands the
 * adapter a fresh one-section list. Every tap goes through one listener that reads the app from
 * the view's tag and opens the screen its action names.
 */
package ak.im.fragment.main

import ak.event.SecurityChangedEvent
import ak.event.WorkflowChangedEvent
import ak.event.WorkspaceChangedEvent
import ak.im.module.AKWorkspaceApplication
import ak.im.module.AKWorkspaceApplicationCategory
import ak.im.sdk.manager.WorkflowManager
import ak.im.ui.adapter.WorkspaceAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.DrawableRes
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.activity.ApprovalNotificationActivity
import app.im.ui.activity.WorkflowApplyActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The main screen's workspace tab: sections of app icons. "Approval" holds the approval notices
 * and one icon per workflow the user may apply for (from the server); a tap opens it.
 */
class WorkspaceFragment : WorkspaceBase() {

    /**
     * Null until onCreateView runs; while it is null, show builds the section but has nowhere to
     * put it.
     */
    private var adapter: WorkspaceAdapter? = null
    /**
     * The running workflow fetch, kept so that a new reload or onDestroyView can dispose it before
     * its result reaches the view.
     */
    private var loading: Disposable? = null

    /** Opens the tapped app (its tag). */
    private val appClickListener = View.OnClickListener { v ->
        val app = v.tag as AKWorkspaceApplication
        val context = v.context
        // A tag whose action is neither constant, including null, does nothing on tap.
        when (app.action) {
            AKWorkspaceApplication.ACTION_APPROVALS -> context.startActivity(Intent(context, ApprovalNotificationActivity::class.java))
            // app.target is the workflow id that show copied from Workflow.id.
            AKWorkspaceApplication.ACTION_WORKFLOW -> context.startActivity(Intent(context, WorkflowApplyActivity::class.java)
                .putExtra(WorkflowApplyActivity.EXTRA_WORKFLOW_ID, app.target))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.fragment_workspace, container, false)
        val list = view.findViewById<RecyclerView>(IdRes2.rv_workspace)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter starts with no sections; content arrives only through show.
        val workspaceAdapter = WorkspaceAdapter(inflater.context, ArrayList())
        workspaceAdapter.setClickListener(appClickListener)
        list.adapter = workspaceAdapter
        adapter = workspaceAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reload()
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    /** Builds the sections: the approval apps now, the workflows once the server named them. */
    private fun reload() {
        // The previous fetch is disposed first, so when change events come close together only the
        // last fetch's result is shown.
        loading?.dispose()
        // A null result becomes an empty list, and the error handler also shows an empty list, so
        // the approval-notices icon appears even when the workflows cannot be loaded.
        loading = Observable.fromCallable { WorkflowManager.getInstance().initWorkflowData() ?: emptyList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { show(emptyList()) })
    }

    private fun show(workflows: List<ak.im.module.Workflow>) {
        // The fragment may be detached by the time a result arrives; then nothing is built.
        val context = context ?: return
        // The section lays out four icons per row.
        val approval = AKWorkspaceApplicationCategory(context.getString(StringRes.workspace_approval), 4)
        val notices = AKWorkspaceApplication()
        notices.name = context.getString(StringRes.approval_notification_title)
        notices.isLocalApp = true
        notices.iconRes = DrawableRes.ic_workspace_selected
        notices.action = AKWorkspaceApplication.ACTION_APPROVALS
        approval.apps.add(notices)
        for (wf in workflows) {
            val app = AKWorkspaceApplication()
            app.name = wf.name
            app.iconUrl = wf.iconUrl
            app.action = AKWorkspaceApplication.ACTION_WORKFLOW
            app.target = wf.id
            approval.apps.add(app)
        }
        // Always exactly one section; for example, three workflows give four icons, with the
        // notices icon first.
        adapter?.refresh(arrayListOf(approval))
    }

    override fun handleSecurityChangedEvent(event: SecurityChangedEvent) {
        reload()
    }

    fun handleWorkspaceChangedEvent(event: WorkspaceChangedEvent) {
        reload()
    }

    fun handleWorkflowChangedEvent(event: WorkflowChangedEvent) {
        reload()
    }
}
