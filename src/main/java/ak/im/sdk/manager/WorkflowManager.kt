package ak.im.sdk.manager

import ak.im.module.ApprovalInfo
import ak.im.module.ChatMessage
import ak.im.module.IMMessage
import ak.im.module.Workflow
import ak.smack.GetApprovalListIQ
import ak.smack.ProtoIQ
import app.im.StringRes
import app.im.ui.activity.IBaseActivity
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.ProviderManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Workflows and approvals: the workflow definitions the server named, the user's approval notices
 * (GetApprovalListIQ), one application's details and steps, and the operations on it (accept,
 * reject, hurry, delete a notice).
 */
class WorkflowManager private constructor() {

    companion object {
        private const val TAG = "WorkflowManager"
        /** The session the approval notices belong to. */
        const val APPROVAL_SESSION_WITH = "approval_notification"
        private const val INFO_NS = "http://akey.im/protocol/xmpp/iq/getapprovalinfo"
        private const val OPERATE_NS = "http://akey.im/protocol/xmpp/iq/operateapproval"
        private const val EXPEDITE_NS = "http://akey.im/protocol/xmpp/iq/expediteapproval"
        private const val DELETE_NS = "http://akey.im/protocol/xmpp/iq/deleteapprovalnotice"
        private const val LIST_NS = "http://akey.im/protocol/xmpp/iq/getworkflowlist"
        private const val SUBMIT_NS = "http://akey.im/protocol/xmpp/iq/submitworkflow"
        private const val TIMEOUT_MS = 15000L
        private val instance = WorkflowManager()

        @JvmStatic
        fun getInstance(): WorkflowManager = instance
    }

    private val workflows = ConcurrentHashMap<String, Workflow>()

    /** A workflow definition the server has named; null if none has. */
    fun getBaseWorkflowById(id: String?): Workflow? = if (id == null) null else workflows[id]

    private fun keep(define: Akeychat.WorkflowDefine): Workflow {
        val wf = Workflow()
        wf.id = define.id
        wf.name = define.name
        wf.iconUrl = define.iconUrl
        wf.templateType = define.templateType
        wf.fields.addAll(define.fieldList)
        wf.isParallel = define.parallel
        workflows[wf.id] = wf
        return wf
    }

    private fun toNotice(info: Akeychat.ApprovalNoticeInfo): IMMessage.ApprovalNotice {
        val notice = IMMessage.ApprovalNotice()
        notice.workflowid = info.workflowid
        notice.workflowdefineid = info.workflowdefineid
        notice.author = info.author
        notice.status = info.status
        notice.operator = info.operator
        // Gson reads a JSON object as a LinkedTreeMap, in the form's order.
        notice.data = if (info.dataJson.isNullOrEmpty()) null else Gson().fromJson(info.dataJson, Any::class.java)
        return notice
    }

    /**
     * The user's approval notices from the server, newest first, as messages of the approval
     * session (their seqNO is the server's notice number). Throws when the server can't be asked.
     */
    fun loadApprovalNotices(): List<ChatMessage> {
        val conn = ConnectionManager.ConnectionStatus.getInstance().connection ?: throw IllegalStateException("offline")
        val fromTo = UserManager.getIQFromTo() ?: throw IllegalStateException("offline")
        if (ProviderManager.getIQProvider("getapprovelist", GetApprovalListIQ.NAMESPACE_APPROVEL_LIST) == null) {
            ProviderManager.addIQProvider("getapprovelist", GetApprovalListIQ.NAMESPACE_APPROVEL_LIST, GetApprovalListIQ.Provider())
        }
        val me = UserManager.getInstance().userMe.name
        val reply: GetApprovalListIQ = conn.createStanzaCollectorAndSend(GetApprovalListIQ(fromTo, me)).nextResultOrThrow(TIMEOUT_MS)
        val resp = reply.mResponse ?: throw IllegalStateException("unreadable approval list")
        if (resp.result.returnCode != 0) throw IllegalStateException(resp.result.description)
        resp.workflowList.forEach { keep(it) }
        return resp.noticeList.map { info ->
            val msg = ChatMessage()
            msg.uniqueId = "approval-" + info.seqNo
            msg.with = APPROVAL_SESSION_WITH
            msg.dir = "recv_message"
            msg.readStatus = "unread"
            msg.timestamp = info.timestamp.toString()
            msg.setmSeqNO(info.seqNo)
            msg.approvalNoticeInfo = toNotice(info)
            msg
        }
    }

    /** One application with its steps; null when the server can't be asked or refuses. */
    fun getApprovalInfo(workflowId: String): ApprovalInfo? {
        val req = Akeychat.ApprovalInfoRequest.newBuilder().setWorkflowid(workflowId).build()
        val resp = try {
            Akeychat.ApprovalInfoResponse.parseFrom(ProtoIQ.query("getapprovalinfo", INFO_NS, IQ.Type.get, req.toByteArray()))
        } catch (e: Exception) {
            Logger.w(TAG, "approval info failed: $e")
            return null
        }
        if (resp.result.returnCode != 0) return null
        keep(resp.workflow)
        val info = ApprovalInfo()
        info.notice = toNotice(resp.notice)
        for (s in resp.stepList) {
            val item = ApprovalInfo.ApprovalStep.ApprovalStepItem()
            item.operator = s.operator
            item.nextoperator = s.nextoperator
            item.operate = s.operate
            item.reason = s.reason
            item.operatetime = if (s.hasOperatetime()) s.operatetime.toString() else ""
            item.signatureImgKey = s.signatureImgKey
            info.approvalStep.items.add(item)
        }
        return info
    }

    /** Accepts or rejects an application ("accept" | "reject"): "success", or why not. */
    fun operateApproval(workflowId: String, operate: String): String {
        val req = Akeychat.ApprovalOperateRequest.newBuilder().setWorkflowid(workflowId).setOperate(operate).build()
        return try {
            val resp = Akeychat.ApprovalOperateResponse.parseFrom(ProtoIQ.query("operateapproval", OPERATE_NS, IQ.Type.set, req.toByteArray()))
            if (resp.result.returnCode == 0) "success" else resp.result.description
        } catch (e: Exception) {
            Logger.w(TAG, "operate approval failed: $e")
            e.message ?: e.toString()
        }
    }

    /**
     * Accepts or rejects from a screen: a progress dialog while the server answers, then a toast;
     * on success the screen closes when finishAfter is set.
     */
    fun doOperateForApproval(workflowId: String, operate: String, iBase: IBaseActivity, finishAfter: Boolean) {
        doOperateForApproval(workflowId, operate, iBase) { if (finishAfter) iBase.getActivity().finish() }
    }

    /**
     * Accepts or rejects from a screen: a progress dialog while the server answers, then a toast;
     * on success onSuccess runs (the screen shows the new state).
     */
    fun doOperateForApproval(workflowId: String, operate: String, iBase: IBaseActivity, onSuccess: () -> Unit) {
        iBase.showPGDialog(StringRes.please_wait)
        Observable.fromCallable { operateApproval(workflowId, operate) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                iBase.dismissPGDialog()
                if ("success" == result) {
                    iBase.showToast(if ("accept" == operate) StringRes.approval_accepted else StringRes.approval_rejected)
                    onSuccess()
                } else {
                    iBase.showToast(result)
                }
            }
    }

    /** Hurries the current approver of the user's own application: "success", or why not. */
    fun expediteApproval(workflowId: String, type: String): String {
        val req = Akeychat.ApprovalExpediteRequest.newBuilder().setWorkflowid(workflowId).setType(type).build()
        return try {
            val resp = Akeychat.ApprovalExpediteResponse.parseFrom(ProtoIQ.query("expediteapproval", EXPEDITE_NS, IQ.Type.set, req.toByteArray()))
            if (resp.result.returnCode == 0) "success" else resp.result.description
        } catch (e: Exception) {
            e.message ?: e.toString()
        }
    }

    /** Deletes notices (by their numbers) of an application on the server; emits "success" or why not. */
    fun deleteMessageInServer(sessionId: String, seqNos: List<Long>, workflowId: String): Observable<String> {
        return Observable.fromCallable {
            val req = Akeychat.ApprovalNoticeDeleteRequest.newBuilder().setSessionId(sessionId)
                .addAllSeqNo(seqNos).setWorkflowid(workflowId).build()
            try {
                val resp = Akeychat.ApprovalNoticeDeleteResponse.parseFrom(ProtoIQ.query("deleteapprovalnotice", DELETE_NS, IQ.Type.set, req.toByteArray()))
                if (resp.result.returnCode == 0) "success" else resp.result.description
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
        }
    }

    /** The workflows the user may apply for, from the server; null when it can't be asked. */
    fun initWorkflowData(): List<Workflow>? {
        return try {
            val resp = Akeychat.GetWorkflowListResponse.parseFrom(ProtoIQ.query("getworkflowlist", LIST_NS, IQ.Type.get,
                Akeychat.GetWorkflowListRequest.getDefaultInstance().toByteArray()))
            if (resp.result.returnCode != 0) null else resp.workflowList.map { keep(it) }
        } catch (e: Exception) {
            Logger.w(TAG, "workflow list failed: $e")
            null
        }
    }

    /** After a login: fetches the workflows the user may apply for (as initWorkflowData()). */
    fun initWorkflowData(context: android.content.Context): List<Workflow>? = initWorkflowData()

    /**
     * Submits an application: the form's values, the attachments and how the approvers act
     * ("sequence", "parallel" or "serial"). The new application's id, or throws with the reason.
     */
    fun submitWorkflow(workflow: Workflow, bean: ak.im.module.WorkflowBean, mode: String): String {
        val req = Akeychat.WorkflowSubmitRequest.newBuilder().setWorkflowdefineid(workflow.id)
            .setDataJson(Gson().toJson(bean.values)).setMode(mode)
            .addAllAttachment(bean.attachments.map { it.fileName }).build()
        val resp = Akeychat.WorkflowSubmitResponse.parseFrom(ProtoIQ.query("submitworkflow", SUBMIT_NS, IQ.Type.set, req.toByteArray()))
        if (resp.result.returnCode != 0) throw IllegalStateException(resp.result.description)
        return resp.workflowid
    }
}
