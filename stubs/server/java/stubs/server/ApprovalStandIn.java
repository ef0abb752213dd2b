// Part of the stand-in for the app's backend (used by tests and the start command):
// approvals on in-memory state: workflow definitions with their approver chains, applications
// that go through the chain (accept moves on, reject ends), each user's approval notices (by
// sequence number), reminders, answered through XmppStandIn's IQ handlers.
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps workflow definitions, approver chains (only the five-argument addWorkflow sets one),
 * applications and per-user notice queues in memory for the life of the object. Each IQ handler
 * takes the part of the sender before '@', parses the protobuf request from the payload, runs a
 * method that reads or changes this state, and returns the protobuf reply wrapped by result. An
 * application's steps list drives the flow: it starts with a create step and gains one step per
 * accept or a final reject. Its size picks the approver whose turn it is. Notices are numbered
 * from one counter shared by all users.
 */
public class ApprovalStandIn {
    static final String LIST_NS = "http://akey.im/protocol/xmpp/iq/getapprovelist";
    static final String INFO_NS = "http://akey.im/protocol/xmpp/iq/getapprovalinfo";
    static final String OPERATE_NS = "http://akey.im/protocol/xmpp/iq/operateapproval";
    static final String EXPEDITE_NS = "http://akey.im/protocol/xmpp/iq/expediteapproval";
    static final String DELETE_NS = "http://akey.im/protocol/xmpp/iq/deleteapprovalnotice";
    static final String WORKFLOW_LIST_NS = "http://akey.im/protocol/xmpp/iq/getworkflowlist";
    static final String SUBMIT_NS = "http://akey.im/protocol/xmpp/iq/submitworkflow";

    /** An application: its form, author, approver chain and the steps taken so far. */
    public static final class Approval {
        public final String id;
        public final Akeychat.WorkflowDefine define;
        public final String author;
        public final String dataJson;
        public final List<String> approvers;
        /**
         * Overwritten by submit with the request's mode; applications made directly through apply
         * keep this value.
         */
        public String mode = "serial";
        public List<String> attachments = List.of();
        /**
         * Milliseconds at construction; notices report this as their timestamp, not the time of
         * the last step.
         */
        public final long created = System.currentTimeMillis();
        /**
         * Holds the create step first, then one step per accept and at most one reject; while
         * processing, its size minus one indexes approvers.
         */
        public final List<Akeychat.ApprovalStepInfo> steps = new ArrayList<>();
        public String status = "processing";
        public int reminders;

        Approval(String id, Akeychat.WorkflowDefine define, String author, String dataJson, List<String> approvers) {
            this.id = id;
            this.define = define;
            this.author = author;
            this.dataJson = dataJson;
            this.approvers = approvers;
        }

        /** Who must act now; null once the application is closed. */
        public String currentApprover() {
            // With approvers [bob, carol]: after the create step the size is 1, so bob acts; after
            // bob accepts it is 2, so carol acts; after carol accepts the status is accepted and
            // this gives null.
            return "processing".equals(status) ? approvers.get(steps.size() - 1) : null;
        }
    }

    private final Map<String, Akeychat.WorkflowDefine> defines = new LinkedHashMap<>();
    /**
     * A workflow defined without approvers has no entry here, and submit refuses it.
     */
    private final Map<String, String[]> chains = new LinkedHashMap<>();
    /**
     * Nothing here removes entries, so the count-based ids made in apply do not repeat.
     */
    private final Map<String, Approval> approvals = new LinkedHashMap<>();
    /** Per user: sequence number -> approval id of each notice the user still has. */
    private final Map<String, TreeMap<Long, String>> notices = new LinkedHashMap<>();
    /**
     * The last number handed out, shared across users, so one user's numbers have gaps.
     */
    private long seq;

    public ApprovalStandIn(XmppStandIn server) {
        server.registerIqHandler("getapprovelist", LIST_NS, (from, type, xml) -> result("getapprovelist", LIST_NS,
                list(user(from)).toByteArray()));
        server.registerIqHandler("getapprovalinfo", INFO_NS, (from, type, xml) -> result("getapprovalinfo", INFO_NS,
                info(user(from), parse(Akeychat.ApprovalInfoRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("operateapproval", OPERATE_NS, (from, type, xml) -> result("operateapproval", OPERATE_NS,
                operate(user(from), parse(Akeychat.ApprovalOperateRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("expediteapproval", EXPEDITE_NS, (from, type, xml) -> result("expediteapproval",
                EXPEDITE_NS, expedite(user(from), parse(Akeychat.ApprovalExpediteRequest::parseFrom, xml)).toByteArray()));
        // Lists all definitions, including those with no approver chain, which submit refuses.
        server.registerIqHandler("getworkflowlist", WORKFLOW_LIST_NS, (from, type, xml) -> result("getworkflowlist",
                WORKFLOW_LIST_NS, Akeychat.GetWorkflowListResponse.newBuilder().setResult(ok())
                        .addAllWorkflow(defines.values()).build().toByteArray()));
        server.registerIqHandler("submitworkflow", SUBMIT_NS, (from, type, xml) -> result("submitworkflow", SUBMIT_NS,
                submit(user(from), parse(Akeychat.WorkflowSubmitRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("deleteapprovalnotice", DELETE_NS, (from, type, xml) -> result("deleteapprovalnotice",
                DELETE_NS, delete(user(from), parse(Akeychat.ApprovalNoticeDeleteRequest::parseFrom, xml)).toByteArray()));
    }

    /** Defines a workflow (templateType "normal", "61suo" or "doc_approval_signature"). */
    public void addWorkflow(String id, String name, String templateType) {
        // Sets no approver chain, so submit answers 404 for this id; apply can still use it with
        // explicit approvers.
        defines.put(id, Akeychat.WorkflowDefine.newBuilder().setId(id).setName(name)
                .setIconUrl("").setTemplateType(templateType).build());
    }

    /** Defines a workflow with a form (its fields) that these approvers approve, in order. */
    public void addWorkflow(String id, String name, String templateType, List<String> fields, String... approvers) {
        defines.put(id, Akeychat.WorkflowDefine.newBuilder().setId(id).setName(name).setIconUrl("")
                .setTemplateType(templateType).addAllField(fields).setParallel(false).build());
        chains.put(id, approvers);
    }

    private synchronized Akeychat.WorkflowSubmitResponse submit(String user, Akeychat.WorkflowSubmitRequest req) {
        Akeychat.WorkflowSubmitResponse.Builder resp = Akeychat.WorkflowSubmitResponse.newBuilder();
        Akeychat.WorkflowDefine define = defines.get(req.getWorkflowdefineid());
        String[] chain = chains.get(req.getWorkflowdefineid());
        // A definition from the three-argument addWorkflow, or one with an empty chain, is refused
        // with 404.
        if (define == null || chain == null || chain.length == 0) return resp.setResult(fail(404, "no such workflow")).build();
        // Gson reads the form into a raw map; an empty dataJson gives null, which the loop treats
        // as every field missing; numbers come back as Double, so 0 reads "0.0" and counts as
        // filled.
        Map<String, Object> data = new com.google.gson.Gson().fromJson(req.getDataJson(), Map.class);
        for (String field : define.getFieldList()) {
            Object value = data == null ? null : data.get(field);
            // With fields [title, amount] and {"title":"x"}, the answer is 400 "missing amount".
            if (value == null || value.toString().isEmpty()) return resp.setResult(fail(400, "missing " + field)).build();
        }
        // apply builds the application and its notices before the request's mode and attachments
        // are set on it.
        Approval a = apply(define.getId(), user, req.getDataJson(), chain);
        a.mode = req.getMode();
        a.attachments = req.getAttachmentList();
        return resp.setResult(ok()).setWorkflowid(a.id).build();
    }

    /** An application by author through the approvers in order; notices go to all of them. */
    public synchronized Approval apply(String workflowDefine, String author, String dataJson, String... approvers) {
        // Ids follow the count so far, so the third application is wf-3; approvers needs at least
        // one name, because approvers[0] is read next.
        Approval a = new Approval("wf-" + (approvals.size() + 1), defines.get(workflowDefine), author, dataJson, List.of(approvers));
        a.steps.add(step(author, approvers[0], "create", ""));
        approvals.put(a.id, a);
        notify(a, author);
        // The author is notified first, then each approver in chain order; with seq at 0, author
        // alice and approvers bob and carol get 1, 2 and 3. A user who is both author and approver
        // gets two notices.
        for (String u : approvers) notify(a, u);
        return a;
    }

    public synchronized Approval approval(String id) {
        return approvals.get(id);
    }

    /** The approval ids of the notices a user has, oldest first. */
    public synchronized List<String> noticesOf(String user) {
        return new ArrayList<>(notices.getOrDefault(user, new TreeMap<>()).values());
    }

    private void notify(Approval a, String user) {
        // The pre-increment makes the first notice number 1.
        notices.computeIfAbsent(user, u -> new TreeMap<>()).put(++seq, a.id);
    }

    private static Akeychat.ApprovalStepInfo step(String operator, String next, String operate, String reason) {
        return Akeychat.ApprovalStepInfo.newBuilder().setOperator(operator).setNextoperator(next == null ? "" : next)
                .setOperate(operate).setReason(reason).setOperatetime(System.currentTimeMillis()).build();
    }

    /** The notice as the user sees it: "processing" only for the one who must act now. */
    private Akeychat.ApprovalNoticeInfo notice(Approval a, String user, long seqNo) {
        String status = a.status;
        String operator = "";
        Akeychat.ApprovalStepInfo last = a.steps.get(a.steps.size() - 1);
        if ("processing".equals(a.status) && !user.equals(a.currentApprover())) {
            // Example: alice applies through bob and carol, and bob accepts; carol sees
            // processing, while alice and bob see someone_accepted. Before any accept, everyone
            // but bob sees waiting.
            status = "accept".equals(last.getOperate()) ? "someone_accepted" : "waiting";
        }
        // The create step gives an empty operator; after that it is whoever took the last step.
        if (!"create".equals(last.getOperate())) operator = last.getOperator();
        return Akeychat.ApprovalNoticeInfo.newBuilder().setWorkflowid(a.id).setWorkflowdefineid(a.define.getId())
                .setAuthor(a.author).setStatus(status).setOperator(operator).setDataJson(a.dataJson)
                .setTimestamp(a.created).setSeqNo(seqNo).build();
    }

    private synchronized Akeychat.GetApprovalListResponse list(String user) {
        Akeychat.GetApprovalListResponse.Builder resp = Akeychat.GetApprovalListResponse.newBuilder().setResult(ok());
        Map<String, Akeychat.WorkflowDefine> used = new LinkedHashMap<>();
        // Newest first, since descendingMap walks the sequence numbers downwards.
        for (Map.Entry<Long, String> e : notices.getOrDefault(user, new TreeMap<>()).descendingMap().entrySet()) {
            Approval a = approvals.get(e.getValue());
            resp.addNotice(notice(a, user, e.getKey()));
            // Keeps each definition once, in order of first appearance, so the reply carries only
            // workflows the notices use.
            used.put(a.define.getId(), a.define);
        }
        return resp.addAllWorkflow(used.values()).build();
    }

    private boolean involved(Approval a, String user) {
        // True for the author and any approver in the chain, whether or not their turn has come.
        return a.author.equals(user) || a.approvers.contains(user);
    }

    private synchronized Akeychat.ApprovalInfoResponse info(String user, Akeychat.ApprovalInfoRequest req) {
        Approval a = approvals.get(req.getWorkflowid());
        // An outsider gets the same 404 as a missing id.
        if (a == null || !involved(a, user)) {
            return Akeychat.ApprovalInfoResponse.newBuilder().setResult(fail(404, "no such approval")).build();
        }
        // Uses sequence number 0 because this notice is built from the application, not taken from
        // the user's queue.
        return Akeychat.ApprovalInfoResponse.newBuilder().setResult(ok()).setNotice(notice(a, user, 0))
                .setWorkflow(a.define).addAllStep(a.steps).build();
    }

    private synchronized Akeychat.ApprovalOperateResponse operate(String user, Akeychat.ApprovalOperateRequest req) {
        Akeychat.ApprovalOperateResponse.Builder resp = Akeychat.ApprovalOperateResponse.newBuilder();
        Approval a = approvals.get(req.getWorkflowid());
        if (a == null) return resp.setResult(fail(404, "no such approval")).build();
        // Once the application is closed, currentApprover is null, so this turns away everyone.
        if (!user.equals(a.currentApprover())) return resp.setResult(fail(403, "it is not your turn to approve")).build();
        int index = a.steps.size() - 1;
        if ("accept".equals(req.getOperate())) {
            // With two approvers and one earlier accept, index is 1 and index+1 is 2, so next is
            // null and this accept closes the application.
            String next = index + 1 < a.approvers.size() ? a.approvers.get(index + 1) : null;
            a.steps.add(step(user, next, "accept", req.getReason()));
            if (next == null) a.status = "accepted";
        } else if ("reject".equals(req.getOperate())) {
            a.steps.add(step(user, null, "reject", req.getReason()));
            a.status = "rejected";
        } else {
            // An unknown operation leaves the steps and status unchanged.
            return resp.setResult(fail(400, "unknown operation")).build();
        }
        return resp.setResult(ok()).build();
    }

    private synchronized Akeychat.ApprovalExpediteResponse expedite(String user, Akeychat.ApprovalExpediteRequest req) {
        Akeychat.ApprovalExpediteResponse.Builder resp = Akeychat.ApprovalExpediteResponse.newBuilder();
        Approval a = approvals.get(req.getWorkflowid());
        // A missing id and a non-author both get 403.
        if (a == null || !a.author.equals(user)) return resp.setResult(fail(403, "only the applicant may hurry an approval")).build();
        if (!"processing".equals(a.status)) return resp.setResult(fail(409, "the approval is closed")).build();
        // Only counts; no notice is added for the approver.
        a.reminders++;
        return resp.setResult(ok()).build();
    }

    private synchronized Akeychat.ApprovalNoticeDeleteResponse delete(String user, Akeychat.ApprovalNoticeDeleteRequest req) {
        // getOrDefault stores nothing, so a user with no notices gets 404 and no change.
        TreeMap<Long, String> mine = notices.getOrDefault(user, new TreeMap<>());
        int removed = 0;
        // Numbers not in this user's queue, including other users' numbers, are skipped; one
        // removal is enough for success.
        for (long s : req.getSeqNoList()) if (mine.remove(s) != null) removed++;
        Akeychat.OpBaseResult result = removed > 0 ? ok() : fail(404, "no such notice");
        return Akeychat.ApprovalNoticeDeleteResponse.newBuilder().setResult(result).build();
    }

    private static String user(String bareJid) {
        // Keeps the part before the first '@'; the input must contain one, because indexOf gives
        // -1 otherwise and substring then throws.
        return bareJid.substring(0, bareJid.indexOf('@'));
    }
}
