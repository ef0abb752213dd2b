/*
 * Hosts WorkspaceFragment in a bare FragmentActivity against a WorkspaceBackend with users alice
 * and bob, after seeding one workflow. It then checks the workspace list's texts and which
 * activity each item starts. The backend is created inside the test and stopped in tearDown.
 */
package ak.im.fragment.main;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.im.IdRes2;
import app.im.Screens;
import app.im.WorkspaceBackend;
import app.im.ui.activity.ApprovalNotificationActivity;
import app.im.ui.activity.WorkflowApplyActivity;
import stubs.server.ApprovalStandIn;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceFragmentTest {
    private WorkspaceBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void workspaceTabOpensApprovalsAndWorkflows() throws Exception {
        backend = new WorkspaceBackend("alice", "bob");
        // Seeds a workflow whose id "leave" and title "Leave" are what the assertions below look
        // for.
        new ApprovalStandIn(backend.server).addWorkflow("leave", "Leave", "normal", List.of("Days"), "bob");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkspaceFragment()).commitNow();
        RecyclerView sections = host.findViewById(IdRes2.rv_workspace);
        // Data arrives asynchronously and Robolectric does not lay views out by itself. Each poll
        // measures and lays out the list at 480x800 so its rows get bound, until "Leave" appears.
        waitFor(() -> {
            sections.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            sections.layout(0, 0, 480, 800);
            return Screens.texts(sections).contains("Leave");
        });
        // Section texts in display order, which the child indexes below rely on.
        assertEquals("[Approval, Approvals, Leave]", Screens.texts(sections).toString());
        // The first section row holds a nested list; child 1 is the workflow and child 0 the
        // approvals entry.
        RecyclerView apps = sections.getChildAt(0).findViewById(IdRes2.mRVApprovalNotification);
        // Tapping the workflow must start WorkflowApplyActivity carrying the workflow id "leave".
        apps.getChildAt(1).performClick();
        Intent apply = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkflowApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("leave", apply.getStringExtra(WorkflowApplyActivity.EXTRA_WORKFLOW_ID));
        // Tapping the approvals entry must open ApprovalNotificationActivity.
        apps.getChildAt(0).performClick();
        assertEquals(ApprovalNotificationActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
