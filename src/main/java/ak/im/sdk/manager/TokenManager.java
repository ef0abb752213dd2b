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

    /**
     * A Qiniu upload token for a free file of this type and size; throws TokenException when the
     * server gives none or could not be asked.
     */
    public String getFreeQiNiuUploadToken(Akeychat.RecordType type, long size) {
        AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            throw new TokenException("not connected");
        }
        FreeQiniuUploadTokenIQ reply;
        try {
            IQFromTo fromTo = new IQFromTo(conn.getUser(), JidCreate.from(AppConfigManager.getInstance().getServer().getXmppDomain()));
            reply = conn.createStanzaCollectorAndSend(new FreeQiniuUploadTokenIQ(type, size, fromTo))
                    .nextResultOrThrow(SmackConfiguration.getDefaultReplyTimeout());
        } catch (Exception e) {
            throw new TokenException("qiniu upload token not had: " + e);
        }
        if (reply.getMResponse() == null || reply.getMResponse().getToken().isEmpty()) {
            throw new TokenException("no qiniu upload token");
        }
        return reply.getMResponse().getToken();
    }

    /**
     * Where to upload a chat file of this size on seaweedfs (the server's volume address and a new
     * fid); throws TokenException when the server gives none.
     */
    public Akeychat.GetSeaweedfsUploadTokenResponse getSeaweedUploadTokenFromServer(String key, long size, Akeychat.ChatType chatType) {
        try {
            AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
            if (conn == null || !conn.isAuthenticated()) {
                throw new TokenException("not connected");
            }
            IQFromTo fromTo = new IQFromTo(conn.getUser(), JidCreate.from(AppConfigManager.getInstance().getServer().getXmppDomain()));
            ak.smack.FreeSeaweedfsUploadTokenIQ reply = conn.createStanzaCollectorAndSend(
                    new ak.smack.FreeSeaweedfsUploadTokenIQ(Akeychat.RecordType.Chat, size, fromTo))
                    .nextResultOrThrow(SmackConfiguration.getDefaultReplyTimeout());
            if (reply.getmResponse() == null || reply.getmResponse().getFid().isEmpty()) {
                throw new TokenException("no seaweedfs upload token");
            }
            return reply.getmResponse();
        } catch (TokenException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenException(String.valueOf(e.getMessage()));
        }
    }

    /** A Qiniu upload token for a chat file of this size; throws TokenException when the server gives none. */
    public String getUploadToken(String name, Akeychat.ChatType chatType, long size) {
        try {
            return getFreeQiNiuUploadToken(Akeychat.RecordType.Chat, size);
        } catch (TokenException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenException(String.valueOf(e.getMessage()));
        }
    }
}
