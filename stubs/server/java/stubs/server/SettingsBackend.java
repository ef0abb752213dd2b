// Part of the stand-in for the app's backend (used by tests and the start command):
// the server side of the settings screens' IQs and presence: account properties (privacy
// switches), public-profile fields, search privacy, notice sound, AKey cloud capacity, desktop
// sessions, log upload and "delete all messages". All state is in memory.
package stubs.server;

import com.asim.protobuf.Akeychat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsBackend {
    /** The AKey cloud space every account gets, in bytes. */
    public static final long CLOUD_QUOTA = 5L * 1024 * 1024 * 1024;
    /** The resource of the phone app; sessions with other resources are desktop sessions. */
    public static final String PHONE_RESOURCE = "android";

    private final XmppStandIn xmpp;
    private final Map<String, Map<String, String>> properties = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, String>> publicInfo = new ConcurrentHashMap<>();
    private final Map<String, Long> cloudUsed = new ConcurrentHashMap<>();
    private final Map<String, byte[]> logs = new ConcurrentHashMap<>();
    private final Map<String, Integer> deleteAllRequests = new ConcurrentHashMap<>();
    private final Map<String, Long> loginTimes = new ConcurrentHashMap<>();
    private volatile String refusedProperty;
    /** Told of each public-profile field a user sets (the profiles others look up follow it). */
    private volatile java.util.function.BiConsumer<String, Akeychat.UserPublicSetRequest> publicInfoListener;
    private volatile java.util.function.Predicate<String> otherSpaces = name -> false;

    public SettingsBackend(XmppStandIn xmpp) {
        this.xmpp = xmpp;
        on("userproperty", "http://akey.im/protocol/xmpp/iq/userproperty#set", (from, bytes) -> {
            Akeychat.UserPropertySetRequest req = Akeychat.UserPropertySetRequest.parseFrom(bytes);
            if (req.getKey().equals(refusedProperty)) {
                return (Akeychat.UserPropertySetResponse.newBuilder().setResult(result(1, "{\"description\":\"not allowed for your role\"}")).build().toByteArray());
            }
            properties.computeIfAbsent(from, u -> new ConcurrentHashMap<>()).put(req.getKey(), req.getValue());
            return (Akeychat.UserPropertySetResponse.newBuilder().setResult(result(0, "")).build().toByteArray());
        });
        on("userpublicinfo", "http://akey.im/protocol/xmpp/iq/userpublicinfo#set", (from, bytes) -> {
            Akeychat.UserPublicSetRequest req = Akeychat.UserPublicSetRequest.parseFrom(bytes);
            Map<Integer, String> info = publicInfo.computeIfAbsent(from, u -> new ConcurrentHashMap<>());
            info.put(req.getField(), req.getValue());
            if (publicInfoListener != null) publicInfoListener.accept(from, req);
            return (Akeychat.UserPublicSetResponse.newBuilder().setVersioncode(info.size()).build().toByteArray());
        });
        on("searchprivacy", "http://akey.im/protocol/xmpp/iq/searchprivacy#set", (from, bytes) -> {
            Akeychat.SearchPrivacySetRequest req = Akeychat.SearchPrivacySetRequest.parseFrom(bytes);
            properties.computeIfAbsent(from, u -> new ConcurrentHashMap<>())
                    .put(req.getByPhone() ? "searchByPhone" : "searchByAsimId", Boolean.toString(req.getAllow()));
            return (Akeychat.SearchPrivacySetResponse.newBuilder().setResult(result(0, "")).build().toByteArray());
        });
        on("noticevoice", "http://akey.im/protocol/xmpp/iq/noticevoice#set", (from, bytes) -> {
            Akeychat.NoticeVoiceSetRequest req = Akeychat.NoticeVoiceSetRequest.parseFrom(bytes);
            properties.computeIfAbsent(from, u -> new ConcurrentHashMap<>())
                    .put("messageNoticeVoice", Boolean.toString(req.getOpen()));
            return (Akeychat.NoticeVoiceSetResponse.newBuilder().setResult(result(0, "")).build().toByteArray());
        });
        on("akeycloudcapacity", "http://akey.im/protocol/xmpp/iq/akeycloud#capacity", (from, bytes) -> {
            Akeychat.AkeyCloudCapacityRequest req = Akeychat.AkeyCloudCapacityRequest.parseFrom(bytes);
            if (!xmpp.hasAccount(req.getName()) && !otherSpaces.test(req.getName())) throw new XmppError("item-not-found");
            return (Akeychat.AkeyCloudCapacityResponse.newBuilder().setUsed(cloudUsed.getOrDefault(req.getName().toLowerCase(), 0L))
                            .setMax(CLOUD_QUOTA).build().toByteArray());
        });
        on("desktopsessions", "http://akey.im/protocol/xmpp/iq/desktopsessions#query", (from, bytes) -> {
            Akeychat.DesktopSessionsQueryResponse.Builder resp = Akeychat.DesktopSessionsQueryResponse.newBuilder();
            for (String jid : desktopSessions(from)) {
                String resource = jid.substring(jid.indexOf('/') + 1);
                resp.addSessions(Akeychat.DesktopSession.newBuilder().setSessionid(resource)
                        .setPlatform(resource.split("-")[0]).setAppversion("1.0").setIp("127.0.0.1")
                        .setLoginTime(loginTimes.computeIfAbsent(jid, j -> Instant.now().toEpochMilli())));
            }
            resp.setTotalCount(resp.getSessionsCount());
            return (resp.build().toByteArray());
        });
        on("desktopsessions", "http://akey.im/protocol/xmpp/iq/desktopsessions#delete", (from, bytes) -> {
            Akeychat.DesktopSessionsDeleteRequest req = Akeychat.DesktopSessionsDeleteRequest.parseFrom(bytes);
            int closed = 0;
            for (String jid : desktopSessions(from)) {
                if (!req.hasSessionid() || jid.endsWith("/" + req.getSessionid())) {
                    if (xmpp.closeSession(jid)) closed++;
                }
            }
            Akeychat.OpBaseResult res = closed > 0 ? result(0, "") : result(1, "no such session");
            return (Akeychat.DesktopSessionsDeleteResponse.newBuilder().setResult(res).build().toByteArray());
        });
        on("uploadlog", "http://akey.im/protocol/xmpp/iq/uploadlog#set", (from, bytes) -> {
            Akeychat.LogUploadRequest req = Akeychat.LogUploadRequest.parseFrom(bytes);
            String key = "log/" + from + "/" + req.getType() + "-" + (logs.size() + 1) + ".zip";
            logs.put(key, req.getData().toByteArray());
            return (Akeychat.LogUploadResponse.newBuilder().setUrl(key).build().toByteArray());
        });
        on("certquery", "http://akey.im/protocol/xmpp/iq/certificate#query", (from, bytes) -> {
            Akeychat.CertQueryRequest req = Akeychat.CertQueryRequest.parseFrom(bytes);
            if (!from.equalsIgnoreCase(req.getUsername())) throw new XmppError("forbidden");
            Akeychat.CertQueryResponse.Builder resp = Akeychat.CertQueryResponse.newBuilder()
                    .setCaData(caAccounts.getOrDefault(from, ""));
            resp.addAllCerts(certificates.getOrDefault(from, List.of()));
            return resp.build().toByteArray();
        });
        xmpp.registerPresenceHandler("x", "http://akey.im/protocol/xmpp/presence/cleanmessage#cleanallmessageincludemiyun", user -> {
            deleteAllRequests.merge(user, 1, Integer::sum);
            cloudUsed.remove(user);
        });
    }

    /** A handler of one IQ: gets the sender's username and the request bytes, returns the result bytes. */
    interface Handler {
        byte[] handle(String user, byte[] req) throws Exception;
    }

    private void on(String element, String ns, Handler h) {
        xmpp.registerIqHandler(element, ns, (from, type, xml) -> {
            try {
                return reply(element, ns, h.handle(user(from), req(xml)));
            } catch (XmppError e) {
                throw e;
            } catch (Exception e) {
                throw new XmppError("bad-request", String.valueOf(e));
            }
        });
    }

    // ---- HTTP: version check and app download ----

    public static final String CHECK_VERSION_PATH = "/app/check_version";
    public static final String DOWNLOAD_PATH = "/app/download/";
    /** Log upload without a login (form: type, data = base64 zip) and feedback (form: content, log_url). */
    public static final String UPLOAD_LOG_PATH = "/app/upload_log";
    public static final String FEEDBACK_PATH = "/app/feedback";

    private final List<String[]> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The feedback received: {content, log url} each. */
    public List<String[]> feedback() {
        return feedback;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new java.util.HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private volatile String latestName = "1.0";
    private volatile int latestCode = 1;
    private volatile String latestNotes = "";
    private volatile byte[] latestApk = new byte[0];

    /** Serves GET CHECK_VERSION_PATH?code=N (the newest version as JSON) and the newest apk. */
    public void serveHttp(HttpServer http) {
        http.createContext(CHECK_VERSION_PATH, ex -> {
            String host = ex.getRequestHeaders().getFirst("Host");
            String json = "{\"version_name\":\"" + latestName + "\",\"version_code\":" + latestCode
                    + ",\"description\":\"" + latestNotes.replace("\"", "'") + "\",\"download_url\":\"http://" + host
                    + DOWNLOAD_PATH + "app-" + latestCode + ".apk\"}";
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        http.createContext(UPLOAD_LOG_PATH, ex -> {
            Map<String, String> form = form(ex);
            String data = form.get("data");
            if (data == null || form.get("type") == null) {
                send(ex, 400, new byte[0]);
                return;
            }
            String key = "log/anonymous/" + form.get("type") + "-" + (logs.size() + 1) + ".zip";
            logs.put(key, Base64.getDecoder().decode(data));
            send(ex, 200, ("{\"url\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        http.createContext(FEEDBACK_PATH, ex -> {
            Map<String, String> form = form(ex);
            String content = form.getOrDefault("content", "").trim();
            String logUrl = form.getOrDefault("log_url", "");
            String json;
            if (content.isEmpty()) {
                json = "{\"return_code\":1,\"description\":\"empty feedback\"}";
            } else if (!logs.containsKey(logUrl)) {
                json = "{\"return_code\":2,\"description\":\"unknown log\"}";
            } else {
                feedback.add(new String[]{content, logUrl});
                json = "{\"return_code\":0,\"description\":\"Thanks for your feedback\"}";
            }
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        http.createContext(DOWNLOAD_PATH, ex -> {
            boolean known = ex.getRequestURI().getPath().endsWith("/app-" + latestCode + ".apk");
            send(ex, known ? 200 : 404, known ? latestApk : new byte[0]);
        });
    }

    /** Makes name/code the newest version of the app, with its notes and package. */
    public void publishVersion(String name, int code, String notes, byte[] apk) {
        latestName = name;
        latestCode = code;
        latestNotes = notes;
        latestApk = apk;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- state, for tests and the start command ----

    private final Map<String, String> caAccounts = new ConcurrentHashMap<>();
    private final Map<String, List<Akeychat.CertItem>> certificates = new ConcurrentHashMap<>();

    /** The CA issues user a certificate (serial, subject, valid to) under CA account caAccount. */
    public void issueCertificate(String user, String caAccount, String serial, String subject, long validTo) {
        caAccounts.put(user.toLowerCase(), caAccount);
        certificates.computeIfAbsent(user.toLowerCase(), u -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(Akeychat.CertItem.newBuilder().setSerial(serial).setSubject(subject)
                        .setIssuer("CN=Stand-in CA").setValidTo(validTo).build());
    }

    /** The value of an account property as the server has it (null: never set). */
    public String property(String user, String key) {
        Map<String, String> m = properties.get(user.toLowerCase());
        return m == null ? null : m.get(key);
    }

    /** Cloud spaces besides the accounts' (a group's session), as known tells. */
    public void onCloudSpaces(java.util.function.Predicate<String> known) {
        otherSpaces = known;
    }

    /** Tells listener (user, request) of each public-profile field set from now on. */
    public void onPublicInfo(java.util.function.BiConsumer<String, Akeychat.UserPublicSetRequest> listener) {
        publicInfoListener = listener;
    }

    /** A public-profile field as the server has it (null: never set). */
    public String publicField(String user, int field) {
        Map<Integer, String> m = publicInfo.get(user.toLowerCase());
        return m == null ? null : m.get(field);
    }

    /** The server refuses to set this property from now on (null: refuses none). */
    public void refuseProperty(String key) {
        refusedProperty = key;
    }

    /** Adds bytes of files to user's AKey cloud. */
    public void storeInCloud(String user, long bytes) {
        cloudUsed.merge(user.toLowerCase(), bytes, Long::sum);
    }

    public long cloudUsed(String user) {
        return cloudUsed.getOrDefault(user.toLowerCase(), 0L);
    }

    /** The stored log archives by their url. */
    public Map<String, byte[]> logs() {
        return logs;
    }

    /** How often user asked to delete all messages. */
    public int deleteAllRequests(String user) {
        return deleteAllRequests.getOrDefault(user.toLowerCase(), 0);
    }

    private List<String> desktopSessions(String user) {
        List<String> out = new ArrayList<>();
        for (String jid : xmpp.sessionJidsOf(user)) {
            if (!jid.endsWith("/" + PHONE_RESOURCE)) out.add(jid);
        }
        return out;
    }

    // ---- wire form ----

    private static String user(String bareJid) {
        return bareJid.substring(0, bareJid.indexOf('@')).toLowerCase();
    }

    private static byte[] req(String childXml) throws XmppError {
        int start = childXml.indexOf("<req>");
        int end = childXml.indexOf("</req>");
        if (start < 0 || end < 0) return new byte[0];
        try {
            return Base64.getDecoder().decode(childXml.substring(start + 5, end).trim());
        } catch (IllegalArgumentException e) {
            throw new XmppError("bad-request");
        }
    }

    private static String reply(String element, String ns, byte[] result) {
        return "<" + element + " xmlns='" + ns + "'><result>" + Base64.getEncoder().encodeToString(result)
                + "</result></" + element + ">";
    }

    private static Akeychat.OpBaseResult result(int code, String description) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).setDescription(description).build();
    }
}
