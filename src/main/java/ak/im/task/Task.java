/*
 * Builds a protobuf request from the open flag and sends it over the XMPP connection in
 * doInBackground. onPostExecute then runs on the main thread and either stores the choice or
 * undoes the switch, depending on the returned flag.
 */
package ak.im.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.smack.ProtoIQ;
import ak.view.AKSwitchBtn;
import app.im.StringRes;
import app.im.utils.Logger;

/**
 * Turns the new-message notice sound on ("open") or off ("close") on the server (which tells the
 * user's other devices). On success the choice is stored locally; on failure the switch goes back
 * and a toast says so.
 */
public class Task extends AsyncTask<Void, Void, Boolean> {

    public static final String ELEMENT = "noticevoice";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/noticevoice#set";

    private final String jid;
    private final boolean open;
    private final AKSwitchBtn switchBtn;

    public Task(String jid, String flag, AKSwitchBtn switchBtn) {
        this.jid = jid;
        // Any flag other than "open", null included, means off.
        this.open = "open".equals(flag);
        this.switchBtn = switchBtn;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        // Without an authenticated connection no request is sent and the result is failure, so the
        // switch is put back.
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        Akeychat.NoticeVoiceSetRequest req = Akeychat.NoticeVoiceSetRequest.newBuilder().setOpen(open).build();
        try {
            Akeychat.NoticeVoiceSetResponse resp = Akeychat.NoticeVoiceSetResponse.parseFrom(
                    ProtoIQ.request(connection, ELEMENT, NAMESPACE, req.toByteArray()));
            // Only return code 0 counts as success; any other code, a parse error or an exception
            // from the request is a failure.
            return resp.getResult().getReturnCode() == 0;
        } catch (Exception e) {
            Logger.w("Task", "set notice voice for " + jid + " failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            AppConfigManager.getInstance().setPrivacyMessageNoticeVoiceSwitch(open);
        } else {
            // Sets the switch to the opposite of what was asked, which is the state it had before
            // the tap.
            switchBtn.setCheckedImmediatelyNoEvent(!open);
            Toast.makeText(switchBtn.getContext(), switchBtn.getContext().getString(StringRes.set_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
