package ak.im.ui.activity.settings;

import android.view.View;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import ak.im.sdk.manager.ConnectionManager;
import ak.smack.DeleteAllMessagePresence;
import ak.view.AKeyDialog;
import app.im.StringRes;
import app.im.utils.Logger;

/**
 * Confirm of "delete all messages": sends the presence that tells the server to delete all of the
 * account's messages, cloud (AKey cloud) copies included, then closes the dialog with a toast.
 */
class UploadFileResult implements View.OnClickListener {
    final DeleteAllMessageClickListener listener;
    final AKeyDialog dialog;

    UploadFileResult(DeleteAllMessageClickListener listener, AKeyDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ChatSettingActivity activity = listener.activity;
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        boolean sent = false;
        if (connection != null && connection.isAuthenticated()) {
            Presence presence = new Presence(Presence.Type.available);
            presence.addExtension(new DeleteAllMessagePresence());
            try {
                connection.sendStanza(presence);
                sent = true;
            } catch (Exception e) {
                Logger.w("ChatSettingActivity", "send delete-all presence failed: " + e);
            }
        }
        activity.getIBaseActivity().showToast(activity.getString(sent ? StringRes.delete_all_message_done : StringRes.net_err_op_failed));
    }
}
