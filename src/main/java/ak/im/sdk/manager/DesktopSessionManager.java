/*
 * Lists and logs out the account's desktop sessions through protobuf IQs on the current
 * connection. Each method first needs an authenticated connection and catches every exception, so
 * neither throws: the query reports any failure as null, and the delete returns "success" or a
 * reason string.
 */
package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.OnlineSession;
import ak.im.module.OnlineSessionsInfo;
import ak.smack.ProtoIQ;
import app.im.utils.Logger;

/**
 * The account's desktop sessions (the same account logged in on PCs or the web): list them and
 * log them out.
 */
public class DesktopSessionManager {

    /**
     * The query and delete requests share one element name and differ only in the namespace's
     * fragment.
     */
    public static final String QUERY_ELEMENT = "desktopsessions";
    public static final String QUERY_NS = "http://akey.im/protocol/xmpp/iq/desktopsessions#query";
    public static final String DELETE_ELEMENT = "desktopsessions";
    public static final String DELETE_NS = "http://akey.im/protocol/xmpp/iq/desktopsessions#delete";

    private static final DesktopSessionManager instance = new DesktopSessionManager();

    public static DesktopSessionManager getInstance() {
        return instance;
    }

    /** The desktop sessions now logged in; null when the query failed. */
    public OnlineSessionsInfo queryOnlineDesktopSessions() {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        // An offline or unauthenticated connection gives the same null as a failed query, so
        // callers cannot tell the two apart.
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        try {
            // The query carries an empty payload.
            Akeychat.DesktopSessionsQueryResponse resp = Akeychat.DesktopSessionsQueryResponse.parseFrom(
                    ProtoIQ.request(connection, QUERY_ELEMENT, QUERY_NS, new byte[0]));
            List<OnlineSession> sessions = new ArrayList<>();
            for (Akeychat.DesktopSession s : resp.getSessionsList()) {
                sessions.add(new OnlineSession(s.getSessionid(), s.getPlatform(), s.getAppversion(), s.getIp(), s.getLoginTime()));
            }
            // The total is the server's count as sent, not sessions.size().
            return new OnlineSessionsInfo(resp.getTotalCount(), sessions);
        } catch (Exception e) {
            Logger.w("DesktopSessionManager", "query desktop sessions failed: " + e);
            return null;
        }
    }

    /**
     * Logs out the desktop session sessionId, or all of them when sessionId is null.
     *
     * @return "success", or the reason it failed
     */
    public String deleteDesktopSessions(String sessionId) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return "not connected";
        }
        Akeychat.DesktopSessionsDeleteRequest.Builder req = Akeychat.DesktopSessionsDeleteRequest.newBuilder();
        // With no session id the field stays unset; per the method's contract that logs out every
        // desktop session.
        if (sessionId != null) {
            req.setSessionid(sessionId);
        }
        try {
            Akeychat.DesktopSessionsDeleteResponse resp = Akeychat.DesktopSessionsDeleteResponse.parseFrom(
                    ProtoIQ.request(connection, DELETE_ELEMENT, DELETE_NS, req.build().toByteArray()));
            // Return code 0 means success; any other code yields the server's description.
            return resp.getResult().getReturnCode() == 0 ? "success" : resp.getResult().getDescription();
        } catch (Exception e) {
            Logger.w("DesktopSessionManager", "delete desktop session failed: " + e);
            // String.valueOf turns a null exception message into the string "null", so callers
            // always get a non-null result to compare with "success".
            return String.valueOf(e.getMessage());
        }
    }
}
