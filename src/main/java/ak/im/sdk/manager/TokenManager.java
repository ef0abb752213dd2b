package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import ak.im.module.TokenException;
import ak.smack.FreeQiniuUploadTokenIQ;
import ak.smack.IQFromTo;

/**
 * Upload tokens the server hands out for its file stores.
 */
public class TokenManager {
    private static final TokenManager singleton = new TokenManager();

    public static TokenManager getSingleton() {
        return singleton;
    }

    /** A Qiniu upload token for a free file of this type and size; throws TokenException when the server gives none. */
    public String getFreeQiNiuUploadToken(Akeychat.RecordType type, long size) throws Exception {
        AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            throw new TokenException("not connected");
        }
        IQFromTo fromTo = new IQFromTo(conn.getUser(), JidCreate.from(AppConfigManager.getInstance().getServer().getXmppDomain()));
        FreeQiniuUploadTokenIQ reply = conn.createStanzaCollectorAndSend(new FreeQiniuUploadTokenIQ(type, size, fromTo))
                .nextResultOrThrow(SmackConfiguration.getDefaultReplyTimeout());
        if (reply.getMResponse() == null || reply.getMResponse().getToken().isEmpty()) {
            throw new TokenException("no qiniu upload token");
        }
        return reply.getMResponse().getToken();
    }

    /**
     * A Qiniu upload token for a chat file (name: the chat partner or group, may be null) of this
     * size; null when the server gives none.
     */
    public String getUploadToken(String name, Akeychat.ChatType chatType, long size) {
        try {
            return getFreeQiNiuUploadToken(Akeychat.RecordType.Chat, size);
        } catch (Exception e) {
            app.im.utils.Logger.w("TokenManager", "no upload token: " + e);
            return null;
        }
    }
}
