/*
 * Asks the server to destroy a group room remotely by sending one control stanza. The room's local
 * messages are marked "on_destroy" before the stanza goes out, and any failure along the way
 * queues the stanza for offline delivery. The body is a small JSON object naming the room, and
 * routing is done through properties and a server subdomain address.
 */
package app.worker;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import app.im.utils.DateUtils;
import app.im.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.packet.Message;

public class RoomRemoteDestroyHandler implements Task {

    private final String tag = RoomRemoteDestroyHandler.class.getName();
    /**
     * Bare JID of the room session. Its part before the first "@" names the room in the body, and
     * the whole JID goes in the with property.
     */
    private final String sessionJid;

    public RoomRemoteDestroyHandler(String sessionJid) {
        this.sessionJid = sessionJid;
    }

    @Override
    public void execute() {
        String time = DateUtils.getCurDateStr();
        long timestamp = DateUtils.getRightTime();
        JSONObject jsonObject = new JSONObject();
        Message message = new Message();
        message.setType(Message.Type.groupchat);
        try {
            MessageManager.addProperty(message, "message.prop.type", "message.prop.type.ctrl");
            MessageManager.addProperty(message, "message.prop.time", time);
            MessageManager.addProperty(message, "message.prop.timestamp", timestamp + "");
            MessageManager.addProperty(message, "message.prop.with", sessionJid);
            MessageManager.addProperty(message, "message.prop.ctrl.msgtype", "room_remote_destroy");
            // This later setType decides the type that is sent, so the stanza goes out as chat.
            message.setType(Message.Type.chat);
            ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
            String domain;
            if (serverConfig != null) {
                domain = serverConfig.getXmppDomain();
            } else {
                domain = "";
            }
            // Addresses the "gremotedestroy." subdomain of the configured XMPP domain instead of
            // the room itself.
            domain = "gremotedestroy." + domain;
            message.setTo(domain);
            message.setFrom(ConnectionManager.ConnectionStatus.getInstance().getConnection().getUser());
            String groupname = sessionJid.split("@")[0];
            jsonObject.clear();
            // The body is built as {"mucroom": <room local part>}.
            jsonObject.put("mucroom", groupname);
            message.setBody(jsonObject.toString());
            // A fresh control id is used as both the stanza id and the id property, so the two
            // always match.
            String uid = StringUtils.genCtrlMessageUniqueId();
            message.setStanzaId(uid);
            // Local messages are marked before sending, so they keep that mark even when the send
            // fails.
            MessageManager.getInstance().updateMessagesBySession(sessionJid, "on_destroy");
            MessageManager.addProperty(message, "message.prop.id", uid);
            ConnectionManager.ConnectionStatus.getInstance().getConnection().sendStanza(message);

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, whatever has been set on the stanza so far is stored for offline
            // delivery.
            OfflineMessageStore.getInstance().addOFFLineMessage(message);
        }
    }
}
