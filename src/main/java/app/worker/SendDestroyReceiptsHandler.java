/*
 * Sends a control chat message carrying a destroy receipt for a chat message. Version 0 goes
 * straight to the peer JID with type remote_destroy_receipts. Any other version goes to the peer's
 * remotedestroy subdomain, chooses remote_destroy_receipts when status is 0 and
 * not_really_destroy_receipts otherwise, and adds the received value. Any failure, including a
 * missing connection, is only printed.
 */
package app.worker;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.DateUtils;
import app.im.utils.Logger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

public class SendDestroyReceiptsHandler implements Task {
    private static String TAG = SendDestroyReceiptsHandler.class.getName();

    private final ChatMessage message;
    private int status;
    private int version;
    /**
     * Recomputed on each execute from the message's peer and the version; package-visible.
     */
    EntityBareJid toJid;
    private final String received;

    public SendDestroyReceiptsHandler(ChatMessage message, int status,int version
            ,String received) {
        this.message = message;
        this.status = status;
        this.version = version;
        this.received = received;
    }
    @Override
    public void execute() {
        Logger.d(TAG, "Handler execute");
        Logger.i(TAG, "send msg destroy receipts values::msg:" + message+":: statue:"+status+"::version:"+version);
        String sendTimeStr = DateUtils.getCurDateStr();
        try {
            XMPPConnection con = ConnectionManager.ConnectionStatus.getInstance().getConnection();
            if(version == 0){
                 toJid = UserManager.getEntityJid(message.getWith());
            }else {
                // newer versions address the remote-destroy service of the peer's domain
                String name[] =message.getWith().split("@");
                String name1=name[0]+"@remotedestroy."+name[1];
                toJid = UserManager.getEntityJid(name1);
            }

            Message msg = new Message(toJid, Message.Type.chat);
            MessageManager.addProperty(msg, "message.prop.id", message.getUniqueId());
            MessageManager.addProperty(msg, "message.prop.type", "message.prop.type.ctrl");
            MessageManager.addProperty(msg, "message.prop.time", sendTimeStr);
            MessageManager.addProperty(msg, "message.prop.with", message.getWith());
            // Version 0 ignores both status and received.
            if(version ==0){
                MessageManager.addProperty(msg, "message.prop.ctrl.msgtype", "remote_destroy_receipts");

            }else {
                if(status == 0){
                    MessageManager.addProperty(msg, "message.prop.ctrl.msgtype", "remote_destroy_receipts");
                    Logger.i(TAG,"##destroy");
                }else {
                    MessageManager.addProperty(msg, "message.prop.ctrl.msgtype", "not_really_destroy_receipts");
                    Logger.i(TAG,"##not destroy");

                }
                MessageManager.addProperty(msg, "message.prop.received", received);
            }
            // The body repeats the unique id that is also sent as the id property.
            msg.setBody(message.getUniqueId());
            con.sendStanza(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
