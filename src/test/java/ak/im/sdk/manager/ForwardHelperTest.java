/*
 * Checks that forwarding asks for confirmation in a dialog before it runs the supplied action, and
 * that a red-packet response becomes either its data or an exception carrying the server's text.
 * The first test calls forwardConfirm three times on one screen with one shared counter, so each
 * assertion depends on the calls before it.
 */
package ak.im.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ak.im.module.AKStrException;
import ak.im.module.ChatMessage;
import ak.im.modules.redpacket.RedPacketData;
import ak.im.modules.redpacket.RedPacketResponse;
import app.im.IdRes;
import app.im.Screens;
import app.im.ui.activity.IBaseActivity;
import app.im.ui.activity.OldActivity;

@RunWith(RobolectricTestRunner.class)
public class ForwardHelperTest {

    @Test
    public void forwardAsksFirstAndRunsOnlyOnConfirm() throws Exception {
        IBaseActivity base = ((OldActivity) Screens.startLauncher()).getIBaseActivity();
        int[] runs = {0};
        // The one-element array lets the lambda bump a counter it could not reassign. The action
        // must not run until the positive button is clicked.
        ForwardHelper.forwardConfirm(base, "Bob", "dHJhbnNtaXRfbXNncw==", null, () -> { runs[0]++; return null; });
        TextView tip = ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_tip);
        assertEquals("Forward to Bob?", tip.getText().toString());
        assertEquals(0, runs[0]);
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positive).performClick();
        assertEquals(1, runs[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ChatMessage burnt = new ChatMessage();
        burnt.setUniqueId("m-1");
        ForwardTipHelper.setForwardTip("m-1", app.im.R.string.dialog_share_content);
        // A tip is registered for this message's unique id, and the type string differs from the
        // first call. Together they change the dialog's wording, as the next assertion shows.
        ForwardHelper.forwardConfirm(base, "Carol", "outside_send_file", burnt, () -> { runs[0]++; return null; });
        tip = ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_tip);
        assertEquals("Send to Carol?", tip.getText().toString());
        // Declining leaves the counter at 1, so a refused forward never runs the action.
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_negative).performClick();
        assertEquals(1, runs[0]);

        // With a null type and no message, nothing is clicked and the counter still reaches 2, so
        // the action runs at once without asking.
        ForwardHelper.forwardConfirm(base, "Dan", null, null, () -> { runs[0]++; return null; });
        assertEquals(2, runs[0]);
    }

    @Test
    public void redPacketFailureBecomesTheServersText() throws Exception {
        RedPacketData data = new RedPacketData("w-1", "open", 1.5);
        // A code of 0 gives back the response's data as it is.
        assertEquals(data, app.im.ui.activity.RedPacketResultMapper.INSTANCE.apply(new RedPacketResponse(0, null, data)));
        try {
            // A non-zero code must throw AKStrException with the response text as its message.
            // Reaching the next line means nothing was thrown.
            app.im.ui.activity.RedPacketResultMapper.INSTANCE.apply(new RedPacketResponse(3, "wallet closed", null));
            throw new AssertionError("no failure");
        } catch (AKStrException e) {
            assertEquals("wallet closed", e.getMessage());
        }
    }
}
