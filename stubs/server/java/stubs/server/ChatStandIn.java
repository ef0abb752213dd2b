// Part of the stand-in for the app's backend (used by tests and the start command): the chat
// calls on in-memory state: deleting a user's single-chat messages from the server's history,
// upload tokens for the file stores (a SeaweedFS file id, an Aliyun upload URL), and the file
// store itself over HTTP (PUT/POST keeps the bytes, GET returns them).
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;

import com.asim.protobuf.Akeychat;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatStandIn {
    static final String DELETE_NS = "http://akey.im/protocol/xmpp/iq/deletechatmessages";
    static final String SEAWEED_NS = "http://akey.im/protocol/xmpp/iq/freeseaweedfschunksuploadtoken";
    static final String ALIYUN_NS = "http://akey.im/protocol/xmpp/iq/aliyunfsuploadtoken";
    /** Path of the file store on the backend's HTTP server. */
    public static final String STORE_PATH = "/fs/";

    private final Map<String, Set<String>> deleted = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final AtomicLong fids = new AtomicLong(1);
    private volatile String storeBase = "";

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
        server.registerIqHandler("freeseaweedfschunksuploadtoken", SEAWEED_NS, (from, type, xml) -> {
            Akeychat.GetFreeSeaweedfsUploadTokenRequest req = parse(Akeychat.GetFreeSeaweedfsUploadTokenRequest::parseFrom, xml);
            if (req.getSize() <= 0) throw new XmppError("bad-request", "size must be positive");
            String fid = fids.getAndIncrement() + "," + Long.toHexString(System.nanoTime());
            issued.add(fid);
            return result("freeseaweedfschunksuploadtoken", SEAWEED_NS,
                    Akeychat.GetSeaweedfsUploadTokenResponse.newBuilder().setFid(fid).build().toByteArray());
        });
        server.registerIqHandler("aliyunfsuploadtoken", ALIYUN_NS, (from, type, xml) -> {
            Akeychat.GetAliyunfsUploadTokenRequest req = parse(Akeychat.GetAliyunfsUploadTokenRequest::parseFrom, xml);
            Akeychat.GetAliyunfsUploadTokenResponse.Builder res = Akeychat.GetAliyunfsUploadTokenResponse.newBuilder();
            if (req.getKey().isEmpty() || !"PUT".equals(req.getHttpMethod())) {
                res.setResult(fail(1, "a key and the PUT method are needed"));
            } else {
                issued.add(req.getKey());
                res.setResult(ok()).setUploadUrl(storeBase + STORE_PATH + req.getKey()
                        + "?expires=" + (System.currentTimeMillis() + req.getDuration()));
            }
            return result("aliyunfsuploadtoken", ALIYUN_NS, res.build().toByteArray());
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

    /** The stored bytes of a file id or key; null when nothing was uploaded under it. */
    public byte[] file(String fidOrKey) {
        return files.get(fidOrKey);
    }

    /** Sets the HTTP address ("http://host:port") the upload URLs point at. */
    void setStoreBase(String base) {
        storeBase = base;
    }

    /** The file store: PUT or POST to /fs/ID keeps the body under an issued ID; GET returns it. */
    void store(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(STORE_PATH.length());
        String method = exchange.getRequestMethod();
        byte[] body = new byte[0];
        int status;
        if ("PUT".equals(method) || "POST".equals(method)) {
            if (issued.contains(id)) {
                files.put(id, exchange.getRequestBody().readAllBytes());
                body = ("{\"key\":\"" + id + "\",\"fid\":\"" + id + "\"}").getBytes();
                status = 201;
            } else {
                status = 403;
            }
        } else if ("GET".equals(method) && files.containsKey(id)) {
            body = files.get(id);
            status = 200;
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
