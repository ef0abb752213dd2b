// Part of the stand-in for the app's backend (used by tests and the start command): the file
// store behind uploads and downloads (seaweedfs volume, Aliyun OSS, Qiniu form upload, all kept in
// memory under /files/) and the upload-token IQs that hand out its addresses.
package stubs.server;

import com.asim.protobuf.Akeychat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStore {
    public static final String PATH = "/files/";
    static final String SEAWEED_ELEMENT = "freeseaweedfschunksuploadtoken";
    static final String SEAWEED_NS = "http://akey.im/protocol/xmpp/iq/freeseaweedfschunksuploadtoken";
    static final String ALIYUN_ELEMENT = "aliyunfsuploadtoken";
    static final String ALIYUN_NS = "http://akey.im/protocol/xmpp/iq/aliyunfsuploadtoken";
    static final String QINIU_ELEMENT = "freeqiniuuploadtoken";
    static final String QINIU_NS = "http://akey.im/protocol/xmpp/iq/freeqiniuuploadtoken";
    /** Where Qiniu form uploads (token, key, file) are posted. */
    public static final String QINIU_PATH = "/qiniu/";

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Keys an upload was granted for and not yet made. */
    private final Set<String> granted = ConcurrentHashMap.newKeySet();
    /** Qiniu upload tokens handed out (reusable, as Qiniu's are until they expire: CloudUploadTask posts both avatar parts with one). */
    private final Set<String> qiniuTokens = ConcurrentHashMap.newKeySet();
    private final String base;
    /** Run after a seaweedfs/aliyun upload is stored, before its reply (e.g. the uploader's connection drops there). */
    public volatile Runnable afterStore;

    private FileStore(String base) {
        this.base = base;
    }

    /** Serves the store on http (its base address given) and its token IQs on xmpp. */
    public static FileStore serveOn(HttpServer http, String base, XmppStandIn xmpp) {
        FileStore store = new FileStore(base);
        http.createContext(PATH, store::handle);
        xmpp.registerIqHandler(SEAWEED_ELEMENT, SEAWEED_NS, (from, type, xml) -> store.seaweedToken(xml));
        xmpp.registerIqHandler(ALIYUN_ELEMENT, ALIYUN_NS, (from, type, xml) -> store.aliyunToken(xml));
        xmpp.registerIqHandler(QINIU_ELEMENT, QINIU_NS, (from, type, xml) -> store.qiniuToken(xml));
        http.createContext(QINIU_PATH, store::qiniuUpload);
        return store;
    }

    /** The address files are downloaded from: this and the key. */
    public String getDownloadPrefix() {
        return base + PATH;
    }

    /** The address Qiniu form uploads go to. */
    public String getQiniuUploadUrl() {
        return base + QINIU_PATH;
    }

    /** Stores a file under key (as another client's upload would). */
    public void put(String key, byte[] data) {
        files.put(key, data);
    }

    /** The keys of the stored files. */
    public Set<String> keys() {
        return files.keySet();
    }

    /** The stored bytes under key, or null. */
    public byte[] get(String key) {
        return files.get(key);
    }

    private String seaweedToken(String xml) throws XmppError {
        try {
            Akeychat.GetFreeSeaweedfsUploadTokenRequest req = Akeychat.GetFreeSeaweedfsUploadTokenRequest.parseFrom(request(xml));
            if (req.getSize() <= 0) throw new XmppError("not-acceptable", "empty file");
            String fid = "3," + UUID.randomUUID().toString().replace("-", "");
            granted.add(fid);
            byte[] body = Akeychat.GetSeaweedfsUploadTokenResponse.newBuilder().setFid(fid).setUrl(base + PATH.substring(0, PATH.length() - 1)).build().toByteArray();
            return reply(SEAWEED_ELEMENT, SEAWEED_NS, body);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    private String aliyunToken(String xml) throws XmppError {
        try {
            Akeychat.GetAliyunfsUploadTokenRequest req = Akeychat.GetAliyunfsUploadTokenRequest.parseFrom(request(xml));
            if (req.getKey().isEmpty() || !"PUT".equals(req.getHttpMethod())) throw new XmppError("not-acceptable");
            granted.add(req.getKey());
            byte[] body = Akeychat.GetAliyunfsUploadTokenResponse.newBuilder()
                    .setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(0))
                    .setUploadUrl(base + PATH + req.getKey()).build().toByteArray();
            return reply(ALIYUN_ELEMENT, ALIYUN_NS, body);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    private String qiniuToken(String xml) throws XmppError {
        try {
            Akeychat.GetFreeQiniuUploadTokenRequest.parseFrom(request(xml));
            String token = UUID.randomUUID().toString();
            qiniuTokens.add(token);
            byte[] body = Akeychat.GetQiniuUploadTokenResponse.newBuilder()
                    .setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(0)).setToken(token).build().toByteArray();
            return reply(QINIU_ELEMENT, QINIU_NS, body);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    /** A Qiniu form upload: multipart POST of a token handed out, key and file; replies {"key"}. */
    private void qiniuUpload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.startsWith("multipart/")) {
            send(ex, 405, new byte[0]);
            return;
        }
        if (!qiniuTokens.contains(new String(part(body, type, "token"), StandardCharsets.UTF_8))) {
            send(ex, 401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = new String(part(body, type, "key"), StandardCharsets.UTF_8);
        files.put(key, part(body, type, "file"));
        send(ex, 200, ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** GET a stored file; PUT (raw body) or POST (multipart, part "file") a file under a granted key. */
    private void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(PATH.length());
        byte[] body = readAll(ex.getRequestBody());
        switch (ex.getRequestMethod()) {
            case "GET": {
                byte[] f = files.get(key);
                send(ex, f == null ? 404 : 200, f == null ? "not found".getBytes(StandardCharsets.UTF_8) : f);
                return;
            }
            case "PUT":
            case "POST": {
                if (!granted.remove(key)) {
                    send(ex, 403, "{\"error\":\"no upload granted\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                files.put(key, type != null && type.startsWith("multipart/") ? part(body, type, "file") : body);
                if (afterStore != null) afterStore.run();
                send(ex, 201, ("{\"key\":\"" + key + "\",\"size\":" + files.get(key).length + "}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                send(ex, 405, new byte[0]);
        }
    }

    /** The content of the part named name in a multipart/form-data body. */
    private static byte[] part(byte[] body, String contentType, String name) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains(" name=\"" + name + "\"")) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        throw new IOException("no " + name + " part");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] request(String xml) throws XmppError {
        Matcher m = REQ.matcher(xml);
        if (!m.find()) throw new XmppError("bad-request");
        return Base64.getMimeDecoder().decode(m.group(1).trim());
    }

    private static String reply(String element, String ns, byte[] body) {
        return "<" + element + " xmlns='" + ns + "'><result>" + Base64.getEncoder().encodeToString(body) + "</result></" + element + ">";
    }
}
