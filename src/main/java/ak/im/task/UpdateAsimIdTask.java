/*
 * Sends an UpdateAkeyIdRequest holding jid and the new id over the XMPP connection from a new
 * thread. It then posts one result string back through a Handler on the main looper. A missing
 * connection, a server refusal and an exception all end in that same single callback call, each
 * with its own text.
 */
package ak.im.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;

import ak.im.module.User;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.UserManager;
import ak.smack.ProtoIQ;
import app.im.utils.Logger;

/**
 * Sets the akey id (public ID) of the user jid on the server, in the background; the callback
 * hears, on the main thread, "success" (the signed-in user's copy then has the new id) or the
 * reason it failed.
 */
public class UpdateAsimIdTask {

    public static final String ELEMENT = "updateakeyid";
    public static final String NS = "http://akey.im/protocol/xmpp/iq/updateakeyid";

    public interface Callback {
        void onResult(String result);
    }

    private final String jid;
    private final String akeyId;
    private final Context context;
    private final Callback callback;

    public UpdateAsimIdTask(String jid, String akeyId, Context context, Callback callback) {
        this.jid = jid;
        this.akeyId = akeyId;
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            String result;
            XMPPConnection connection = ConnectionManager.getInstance().getConnection();
            try {
                if (connection == null || !connection.isAuthenticated()) {
                    // A missing or unauthenticated connection is thrown as an IOException carrying
                    // the network-error text, so it takes the same catch path and reaches the
                    // callback as that text.
                    throw new java.io.IOException(context.getString(app.im.StringRes.net_err_op_failed));
                }
                Akeychat.UpdateAkeyIdRequest req = Akeychat.UpdateAkeyIdRequest.newBuilder().setJid(jid).setAkeyid(akeyId).build();
                Akeychat.UpdateAkeyIdResponse resp = Akeychat.UpdateAkeyIdResponse.parseFrom(
                        ProtoIQ.request(connection, ELEMENT, NS, req.toByteArray()));
                if (resp.getResult().getReturnCode() == 0) {
                    User me = UserManager.getInstance().getUserMe();
                    // Only the signed-in user's User object gets the new id; setting the id for
                    // any other jid changes nothing locally.
                    if (me != null && jid.equals(me.getJID())) {
                        me.setAkeyId(akeyId);
                    }
                    result = "success";
                } else {
                    // A nonzero return code passes the server's description on as the failure
                    // text.
                    result = resp.getResult().getDescription();
                }
            } catch (Exception e) {
                Logger.w("UpdateAsimIdTask", "update akey id failed: " + e);
                // Falls back to toString when the exception has no message, so this branch never
                // hands null to the callback.
                result = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // The value goes into a final local because result is assigned in several branches,
            // and the lambda can only capture an effectively final variable.
            String r = result;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(r));
        }, "update-akey-id").start();
    }
}
