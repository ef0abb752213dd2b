package app.im.ui.activity;

import static app.im.WorkspaceBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ak.im.module.ChatMessage;
import app.im.IdRes;
import app.im.IdRes2;
import app.im.Screens;
import app.im.WorkspaceBackend;
import stubs.server.ApprovalStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApprovalScreensTest {
    /**
     * Built before each test and stopped after it; the first user named is the one the screens act
     * as.
     */
    private WorkspaceBackend backend;
    /**
     * Attached to the backend's server; its workflows and approvals are what the screens load and
     * act on.
     */
    private ApprovalStandIn approvals;

    @Before
    public void setUp() throws Exception {
        backend = new WorkspaceBackend("alice", "bob", "carol");
        approvals = new ApprovalStandIn(backend.server);
        // Registers the leave workflow, with display name Leave, under the type normal; other
        // workflow types are added inside the tests that need them.
        approvals.addWorkflow("leave", "Leave", "normal");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits until the adapter holds exactly the expected number of rows, then lays the list out so
     * that row views exist.
     */
    private ApprovalNotificationActivity openList(int rows) throws Exception {
        ApprovalNotificationActivity screen = Robolectric.buildActivity(ApprovalNotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes2.mRVApprovalNotification);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        layout(list);
        return screen;
    }

    private static void layout(View view) {
        // A RecyclerView creates and binds row views only during layout; without a window, an
        // exact 480 by 1600 pass is needed for getChildAt to return anything.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static View row(ApprovalNotificationActivity screen, int position) {
        // Indexes attached child views, not adapter positions; the two match here because so few
        // rows fit easily within 1600 px.
        return ((RecyclerView) screen.findViewById(IdRes2.mRVApprovalNotification)).getChildAt(position);
    }

    @Test
    public void approverAgreesFromTheList() throws Exception {
        // Arguments in order are the workflow, the applicant, the form as JSON, and the approvers
        // in turn.
        ApprovalStandIn.Approval leave = approvals.apply("leave", "bob", "{\"Days\":3,\"Reason\":\"Trip\"}", "alice");
        ApprovalNotificationActivity screen = openList(1);
        List<String> texts = Screens.texts(row(screen, 0));
        // The row is expected to show the workflow name, every form field name and value, and both
        // action buttons.
        assertTrue(texts.toString(), texts.containsAll(List.of("Leave", "Days", "3", "Reason", "Trip", "Agree", "Reject")));
        row(screen, 0).findViewById(IdRes2.btnAgree).performClick();
        waitFor(() -> "accepted".equals(leave.status));
        waitFor(() -> "Agreed".equals(ShadowToast.getTextOfLatestToast()));
        // A layout pass runs inside each check because the row is rebound after the change, and
        // that new content only appears on layout.
        waitFor(() -> {
            layout(screen.findViewById(IdRes2.mRVApprovalNotification));
            return row(screen, 0).findViewById(IdRes2.layoutApproval).getVisibility() == View.GONE;
        });
        assertTrue(Screens.texts(row(screen, 0)).contains("Approved"));
    }

    @Test
    public void approverRejectsFromTheListAndTheChainEnds() throws Exception {
        // Carol is second in line, yet a rejection by alice is expected to end the chain with no
        // current approver left.
        ApprovalStandIn.Approval leave = approvals.apply("leave", "bob", "{\"Days\":3}", "alice", "carol");
        ApprovalNotificationActivity screen = openList(1);
        row(screen, 0).findViewById(IdRes2.btnReject).performClick();
        waitFor(() -> "rejected".equals(leave.status));
        waitFor(() -> {
            layout(screen.findViewById(IdRes2.mRVApprovalNotification));
            return row(screen, 0).findViewById(IdRes2.layoutApproval).getVisibility() == View.GONE;
        });
        assertTrue(Screens.texts(row(screen, 0)).contains("Rejected"));
        assertNull(leave.currentApprover());
    }

    @Test
    public void documentApprovalOffersOnlySignAndSigningAccepts() throws Exception {
        // For this workflow type the row is expected to offer a single button labelled Sign in
        // place of Agree and Reject.
        approvals.addWorkflow("contract", "Contract", "doc_approval_signature");
        ApprovalStandIn.Approval contract = approvals.apply("contract", "bob", "{\"Title\":\"Lease\"}", "alice");
        ApprovalNotificationActivity screen = openList(1);
        assertEquals(View.GONE, row(screen, 0).findViewById(IdRes2.btnReject).getVisibility());
        Button sign = row(screen, 0).findViewById(IdRes2.btnAgree);
        assertEquals("Sign", sign.getText().toString());
        sign.performClick();
        waitFor(() -> "accepted".equals(contract.status));
    }

    @Test
    public void failedLoadOffersReloadThenAPullRefreshesAndBackCloses() throws Exception {
        backend.stop();
        backend = new WorkspaceBackend("alice", "bob"); // no approval handlers yet: the first load fails
        ApprovalNotificationActivity screen = Robolectric.buildActivity(ApprovalNotificationActivity.class).setup().get();
        View reload = screen.findViewById(IdRes2.approval_reload);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // Approval handlers are attached only after the reload button shows, so the reload click
        // that follows has something to load.
        approvals = new ApprovalStandIn(backend.server);
        approvals.addWorkflow("leave", "Leave", "normal");
        approvals.apply("leave", "bob", "{\"Days\":1}", "alice");
        reload.performClick();
        RecyclerView list = screen.findViewById(IdRes2.mRVApprovalNotification);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, reload.getVisibility());
        // Filed after the first load, so the row count only reaches 2 if the pull really fetches
        // again.
        approvals.apply("leave", "bob", "{\"Days\":2}", "alice");
        PullRefreshLayout refresh = screen.findViewById(IdRes2.approval_refresh);
        refresh.pullToRefresh();
        // The wait also requires the refresh spinner to stop, so the refresh must finish and not
        // just deliver data.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
        screen.findViewById(IdRes2.tv_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void longPressDeletesTheNoticeOnTheServer() throws Exception {
        approvals.apply("leave", "bob", "{\"Days\":1}", "alice");
        ApprovalNotificationActivity screen = openList(1);
        // A first long press is cancelled to show that cancelling deletes nothing.
        Dialog cancelled = longPress(row(screen, 0));
        cancelled.findViewById(IdRes.dialog_positive).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals(1, screen.getApprovalListAdapter().getItemCount());
        clickDelete(longPress(row(screen, 0)));
        waitFor(() -> screen.getApprovalListAdapter().getItemCount() == 0);
        // Deleting the notice removes alice's copy on the server and leaves bob's copy in place.
        assertTrue(approvals.noticesOf("alice").isEmpty());
        assertEquals(1, approvals.noticesOf("bob").size());
    }

    @Test
    public void noticeWithoutSequenceNumberIsDeletedOnlyHere() throws Exception {
        approvals.apply("leave", "bob", "{\"Days\":1}", "alice");
        ApprovalNotificationActivity screen = openList(1);
        ((ChatMessage) row(screen, 0).getTag()).setmSeqNO(0);
        clickDelete(longPress(row(screen, 0)));
        waitFor(() -> screen.getApprovalListAdapter().getItemCount() == 0);
        // The server still holds alice's notice after the local delete.
        assertEquals(1, approvals.noticesOf("alice").size());
    }

    /**
     * Requiring the dialog to be showing keeps a dismissed earlier dialog from being returned as
     * the latest one.
     */
    private static Dialog longPress(View row) throws Exception {
        row.performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void clickDelete(Dialog dialog) {
        // The menu's ListView is found by searching the dialog's view tree, as it has no id that
        // the test knows.
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        // The row view is built straight from the adapter and the click listener is called
        // directly, because the dialog's list is never laid out here.
        View delete = menu.getAdapter().getView(0, null, menu);
        assertEquals("Delete", Screens.texts(delete).get(0));
        menu.getOnItemClickListener().onItemClick(menu, delete, 0, 0);
    }

    @Test
    public void authorOpensDetailsAndRemindsTheApprover() throws Exception {
        backend.stop();
        // Bob signs in this time, so the list and details screens are seen by the applicant and
        // not by the approver.
        backend = new WorkspaceBackend("bob", "alice");
        approvals = new ApprovalStandIn(backend.server);
        approvals.addWorkflow("leave", "Leave", "normal");
        ApprovalStandIn.Approval leave = approvals.apply("leave", "bob", "{\"Days\":2}", "alice");
        ApprovalNotificationActivity list = openList(1);
        row(list, 0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        ApprovalDetailsActivity screen = Robolectric.buildActivity(ApprovalDetailsActivity.class,
                details.setClass(RuntimeEnvironment.getApplication(), ApprovalDetailsActivity.class)).setup().get();
        View remind = screen.findViewById(IdRes2.btn_approval_expedite);
        waitFor(() -> remind.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(IdRes2.layout_approval_operate).getVisibility());
        RecyclerView steps = screen.findViewById(IdRes2.rv_approval_steps);
        layout(steps);
        // With a single approver, two steps are expected, the second still waiting on alice.
        assertEquals(2, steps.getAdapter().getItemCount());
        assertTrue(Screens.texts(steps.getChildAt(1)).contains("Waiting for approval"));
        remind.performClick();
        waitFor(() -> leave.reminders == 1);
        waitFor(() -> "The approver was reminded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void approverAcceptsInDetailsAndTheNextApproverTakesOver() throws Exception {
        ApprovalStandIn.Approval leave = approvals.apply("leave", "bob", "{\"Days\":2}", "alice", "carol");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalDetailsActivity.class)
                .putExtra(ApprovalDetailsActivity.EXTRA_APPROVAL_ID, leave.id);
        ApprovalDetailsActivity screen = Robolectric.buildActivity(ApprovalDetailsActivity.class, intent).setup().get();
        View operate = screen.findViewById(IdRes2.layout_approval_operate);
        waitFor(() -> operate.getVisibility() == View.VISIBLE);
        screen.findViewById(IdRes2.btn_approval_accept).performClick();
        // After alice accepts, carol becomes the current approver, while the approval as a whole
        // stays in processing.
        waitFor(() -> "carol".equals(leave.currentApprover()));
        waitFor(() -> operate.getVisibility() == View.GONE);
        assertEquals("processing", leave.status);
    }

    @Test
    public void acceptingA61SuoApprovalInDetailsClosesTheScreen() throws Exception {
        // A workflow of type 61suo is expected to close the details screen once accepting
        // succeeds.
        approvals.addWorkflow("seal", "Seal", "61suo");
        ApprovalStandIn.Approval seal = approvals.apply("seal", "bob", "{\"Days\":2}", "alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalDetailsActivity.class)
                .putExtra(ApprovalDetailsActivity.EXTRA_APPROVAL_ID, seal.id);
        ApprovalDetailsActivity screen = Robolectric.buildActivity(ApprovalDetailsActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(IdRes2.layout_approval_operate).getVisibility() == View.VISIBLE);
        screen.findViewById(IdRes2.btn_approval_accept).performClick();
        waitFor(() -> "accepted".equals(seal.status) && screen.isFinishing());
    }

    @Test
    public void laterApproverGetsNoButtonsUntilItIsTheirTurn() throws Exception {
        // Alice is second in line behind carol, so her row is expected to hide the action buttons.
        approvals.apply("leave", "bob", "{\"Days\":2}", "carol", "alice");
        ApprovalNotificationActivity screen = openList(1);
        assertEquals(View.GONE, row(screen, 0).findViewById(IdRes2.layoutApproval).getVisibility());
        assertFalse(Screens.texts(row(screen, 0)).contains("Agree"));
    }

    /**
     * Depth-first search in pre-order that returns the first view of the given type, the root
     * included, and null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
