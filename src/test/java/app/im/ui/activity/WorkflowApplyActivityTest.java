/*
 * Drives WorkflowApplyActivity against a WorkspaceBackend. Its ApprovalStandIn holds two
 * workflows, both approved by bob: "leave" of type "normal" with Days and Reason fields, and
 * "seal" of type "61suo" with one Document field. Each test opens the screen with only a workflow
 * id, fills the generated form by row index and submits. It then waits for the screen to finish
 * and reads the approval bob was notified of. setUp first checks that WorkflowManager loaded both
 * workflows.
 */
package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.im.sdk.manager.WorkflowManager;
import app.im.IdRes2;
import app.im.WorkspaceBackend;
import stubs.server.ApprovalStandIn;

@RunWith(RobolectricTestRunner.class)
public class WorkflowApplyActivityTest {
    private WorkspaceBackend backend;
    /**
     * Built on backend.server, so approvals and the notices to bob go through the same server the
     * screen talks to.
     */
    private ApprovalStandIn approvals;

    @Before
    public void setUp() throws Exception {
        backend = new WorkspaceBackend("alice", "bob");
        approvals = new ApprovalStandIn(backend.server);
        approvals.addWorkflow("leave", "Leave", "normal", List.of("Days", "Reason"), "bob");
        approvals.addWorkflow("seal", "Seal", "61suo", List.of("Document"), "bob");
        // Checked here so that a later failure points at the screen rather than at loading the
        // workflow list.
        assertEquals(2, WorkflowManager.getInstance().initWorkflowData().size());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen as the workspace tab opens it: the workflow's id alone. */
    private WorkflowApplyActivity open(String workflow) {
        // Only the id is passed, so the screen must build the form from the workflow data it has
        // loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkflowApplyActivity.class)
                .putExtra(WorkflowApplyActivity.EXTRA_WORKFLOW_ID, workflow);
        return Robolectric.buildActivity(WorkflowApplyActivity.class, intent).setup().get();
    }

    /**
     * Rows follow the order of the workflow's field list, so for "leave" index 0 is Days and index
     * 1 is Reason; each row holds its own et_field_value.
     */
    private static EditText field(WorkflowApplyActivity screen, int index) {
        LinearLayout form = screen.findViewById(IdRes2.workflow_form);
        return form.getChildAt(index).findViewById(IdRes2.et_field_value);
    }

    @Test
    public void applicationGoesToTheApproverOnceTheFormIsComplete() throws Exception {
        WorkflowApplyActivity screen = open("leave");
        field(screen, 0).setText("3");
        // Submitting with Reason blank must show the error on that row and send nothing to bob.
        screen.findViewById(IdRes2.btn_workflow_submit).performClick();
        LinearLayout form = screen.findViewById(IdRes2.workflow_form);
        TextView missing = form.getChildAt(1).findViewById(IdRes2.tv_field_error);
        assertEquals(View.VISIBLE, missing.getVisibility());
        assertEquals("Fill in Reason", missing.getText().toString());
        assertTrue(approvals.noticesOf("bob").isEmpty());
        field(screen, 1).setText("Family");
        screen.findViewById(IdRes2.btn_workflow_submit).performClick();
        // Sending finishes asynchronously; the screen finishing marks that it is done.
        waitFor(screen::isFinishing);
        assertEquals("Application sent", ShadowToast.getTextOfLatestToast());
        ApprovalStandIn.Approval sent = approvals.approval(approvals.noticesOf("bob").get(0));
        assertEquals("alice", sent.author);
        assertEquals("bob", sent.currentApprover());
        // A "normal" workflow is sent in "serial" mode; the "61suo" test below expects "sequence"
        // instead.
        assertEquals("serial", sent.mode);
        assertTrue(sent.dataJson.contains("\"Reason\":\"Family\""));
    }

    @Test
    public void aPickedFileIsListedOpensOnATapAndGoesWithTheApplication() throws Exception {
        WorkflowApplyActivity screen = open("leave");
        // The attach button opens ACTION_GET_CONTENT, and the test hands back a file URI as the
        // picker's result.
        screen.findViewById(IdRes2.btn_workflow_attach).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "plan.txt"))));
        // Each picked file becomes a TextView row that shows the file name.
        TextView file = (TextView) ((LinearLayout) screen.findViewById(IdRes2.workflow_attachments)).getChildAt(0);
        assertEquals("plan.txt", file.getText().toString());
        file.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping the row opens the file through the file provider's content URI, with the type
        // text/plain matching the .txt name.
        assertEquals("content://app.im.fileprovider/external/plan.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
        field(screen, 0).setText("3");
        field(screen, 1).setText("Family");
        screen.findViewById(IdRes2.btn_workflow_submit).performClick();
        waitFor(screen::isFinishing);
        // The approval lists only the file's name as its attachment.
        assertEquals(List.of("plan.txt"), approvals.approval(approvals.noticesOf("bob").get(0)).attachments);
    }

    @Test
    public void sixtyOneSuoWorkflowsAreSentInSequence() throws Exception {
        WorkflowApplyActivity screen = open("seal");
        field(screen, 0).setText("Contract");
        screen.findViewById(IdRes2.btn_workflow_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("sequence", approvals.approval(approvals.noticesOf("bob").get(0)).mode);
    }
}
