package app.worker;

import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import app.im.utils.DateUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Asks the peer of a single chat to destroy the chat's messages, as RoomRemoteDestroyHandler does for a room: a ctrl
 * "remote_destroy" stanza to "<peer>@remotedestroy.<domain>" (the server's remote-destroy service hands it on to the
 * peer). The chat's messages here are marked on_destroy; they go when the peer's answer (SendDestroyReceiptsHandler) comes.
 */
public class RemoteDestroyHandler implements Task {

    private final String sessionJid;

    public RemoteDestroyHandler(String sessionJid) {
        this.sessionJid = sessionJid;
    }

    @Override
    public void execute() {
        Message message = new Message();
        message.setType(Message.Type.chat);
        try {
            MessageManager.addProperty(message, "message.prop.type", "message.prop.type.ctrl");
            MessageManager.addProperty(message, "message.prop.time", DateUtils.getCurDateStr());
            MessageManager.addProperty(message, "message.prop.timestamp", DateUtils.getRightTime() + "");
            MessageManager.addProperty(message, "message.prop.with", sessionJid);
            MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "remote_destroy");
            String[] name = sessionJid.split("@");
            message.setTo(name[0] + "@remotedestroy." + name[1]);
            String uid = StringUtils.genCtrlMessageUniqueId();
            message.setStanzaId(uid);
            MessageManager.addProperty(message, "message.prop.id", uid);
            MessageManager.getInstance().updateMessagesBySession(sessionJid, "on_destroy");
            ConnectionManager.ConnectionStatus.getInstance().getConnection().sendStanza(message);
        } catch (Exception e) {
            Logger.w("RemoteDestroyHandler", "remote destroy of " + sessionJid + " not sent now: " + e);
            OfflineMessageStore.getInstance().addOFFLineMessage(message);
        }
    }
}
