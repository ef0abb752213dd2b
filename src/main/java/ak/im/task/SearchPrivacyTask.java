package ak.im.task;

import android.content.Context;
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
 * Tells the server whether others may find the user by ASim ID (byPhone false) or by phone number
 * (byPhone true); flag is "on" or "off". On success the choice is stored locally; on failure the
 * switch that started it goes back and a toast says so.
 */
public class SearchPrivacyTask extends AsyncTask<Void, Void, Boolean> {

    public static final String ELEMENT = "searchprivacy";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/searchprivacy#set";

    private final String jid;
    private final boolean allow;
    private final boolean byPhone;
    private final Context context;
    private AKSwitchBtn currBtn;

    public SearchPrivacyTask(String jid, String flag, boolean byPhone, Context context) {
        this.jid = jid;
        this.allow = "on".equals(flag);
        this.byPhone = byPhone;
        this.context = context;
    }

    /** The switch that started the task; it is put back when the server refuses. */
    public void setCurrBtn(AKSwitchBtn btn) {
        this.currBtn = btn;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        Akeychat.SearchPrivacySetRequest req = Akeychat.SearchPrivacySetRequest.newBuilder()
                .setByPhone(byPhone).setAllow(allow).build();
        try {
            Akeychat.SearchPrivacySetResponse resp = Akeychat.SearchPrivacySetResponse.parseFrom(
                    ProtoIQ.request(connection, ELEMENT, NAMESPACE, req.toByteArray()));
            return resp.getResult().getReturnCode() == 0;
        } catch (Exception e) {
            Logger.w("SearchPrivacyTask", "set search privacy for " + jid + " failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            if (byPhone) {
                AppConfigManager.getInstance().setSearchPhoneNum(allow);
            } else {
                AppConfigManager.getInstance().setSearchAsimId(allow);
            }
        } else {
            if (currBtn != null) {
                currBtn.setCheckedImmediatelyNoEvent(!allow);
            }
            Toast.makeText(context, context.getString(StringRes.set_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
