// Part of the stand-in for the app's backend (used by tests and the start command): the chat
// calls on in-memory state: deleting a user's single-chat messages from the server's history.
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;

import com.asim.protobuf.Akeychat;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatStandIn {
    static final String DELETE_NS = "http://akey.im/protocol/xmpp/iq/deletechatmessages";

    private final Map<String, Set<String>> deleted = new ConcurrentHashMap<>();

    public ChatStandIn(XmppStandIn server) {
        server.registerIqHandler("deletechatmessages", DELETE_NS, (from, type, xml) -> {
            Akeychat.DeleteChatMessagesRequest req = parse(Akeychat.DeleteChatMessagesRequest::parseFrom, xml);
            Akeychat.OpBaseResult res;
            if (req.getUniqueIdsCount() == 0) {
                res = fail(1, "no messages named");
            } else {
                deletedBy(user(from)).addAll(req.getUniqueIdsList());
                res = ok();
            }
            return result("deletechatmessages", DELETE_NS,
                    Akeychat.DeleteChatMessagesResponse.newBuilder().setResult(res).build().toByteArray());
        });
    }

    private static String user(String fromJid) {
        return fromJid.substring(0, fromJid.indexOf('@')).toLowerCase();
    }

    private Set<String> deletedBy(String user) {
        return deleted.computeIfAbsent(user, u -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The message ids user deleted from the server's history. */
    public Set<String> deletedMessages(String user) {
        return deletedBy(user.toLowerCase());
    }
}
