// Part of the stand-in for the app's backend (used by tests and the start command): the XMPP
// server and the HTTP discover service together, on loopback, with enterprises and accounts
// added by the caller.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    /** The discover query: GET ?enterprise=NAME → the enterprise's server settings as JSON. */
    public static final String DISCOVER_PATH = "/app/get_server_https";
    /** The settings the app reads its discover service from (see ak.im.module.ServerConfig). */
    public static final String DISCOVER_PROPERTY = "akey.discover";
    public static final String DISCOVER_SCHEME_PROPERTY = "akey.discover.scheme";

    /** One enterprise served by this backend. */
    private static final class Enterprise {
        final String id;
        final String name;
        /** The main screen's optional parts this enterprise has (discover's support_news, workspace_open, support_dlp). */
        volatile boolean news, workspace, dlp;

        Enterprise(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final XmppStandIn xmpp;
    private final Map<String, Enterprise> enterprises = new ConcurrentHashMap<>();
    private final VoipStandIn voip;
    private final SignUpService signUp;
    private final AKeyStandIn akeys;
    private final ChatStandIn chat;
    private final LoginStandIn login;
    private final WorkspaceStandIn workspace;
    private final GroupStandIn groups;
    private final ContactsStandIn contacts;
    private HttpServer http;
    private TlsFront front;
    private FileStore fileStore;
    private FavouriteImages favouriteImages;
    private MessageReports messageReports;
    private final RedPacketStandIn redPackets;

    private final SettingsBackend settings;
    private final CloudClassifyBackend cloudClassify;
    private final PointsStandIn points;
    private final MainScreenStandIn mainScreen;

    public BackendStandIn(String xmppDomain) {
        xmpp = new XmppStandIn(xmppDomain);
        voip = new VoipStandIn(xmpp);
        settings = new SettingsBackend(xmpp);
        cloudClassify = new CloudClassifyBackend(xmpp);
        points = new PointsStandIn(xmpp);
        mainScreen = new MainScreenStandIn(xmpp);
        signUp = new SignUpService(xmpp);
        chat = new ChatStandIn(xmpp);
        login = new LoginStandIn(xmpp);
        akeys = new AKeyStandIn(xmpp, signUp, login);
        workspace = new WorkspaceStandIn(xmpp);
        groups = new GroupStandIn(xmpp, workspace);
        redPackets = new RedPacketStandIn(xmpp, groups, workspace);
        contacts = new ContactsStandIn(xmpp);
        notifications = new NotificationStandIn(xmpp);
        groups.notifications = notifications;
        settings.onPublicInfo(contacts::applyPublicField);
        contacts.onPasscodeSwitch(mainScreen::hasPasscode);
        settings.onCloudSpaces(groups::isGroupSession);
    }

    private final NotificationStandIn notifications;

    /** Friend notifications (requests and their answers) sent to the users. */
    public NotificationStandIn getNotifications() {
        return notifications;
    }

    /** The wallet service's red packets and pay passwords. */
    public RedPacketStandIn getRedPackets() {
        return redPackets;
    }

    /** Users' public profiles, remarks, bots and channels. */
    public ContactsStandIn getContacts() {
        return contacts;
    }

    /** The post-login work: identity keys, licence, push tokens, auth info. */
    public LoginStandIn getLogin() {
        return login;
    }

    /** The groups' rooms and their sign-in (the workspace side). */
    public WorkspaceStandIn getWorkspace() {
        return workspace;
    }

    /** The group (MUC) service. */
    public GroupStandIn getGroups() {
        return groups;
    }

    /** The server side of the main screen: passcode check, akey ids, third apps, publish URL. */
    public MainScreenStandIn getMainScreen() {
        return mainScreen;
    }

    /** Each user's points (the points details screen). */
    public PointsStandIn getPoints() {
        return points;
    }

    /** The AKey cloud's categories of each user. */
    public CloudClassifyBackend getCloudClassify() {
        return cloudClassify;
    }

    /** The server side of the settings screens. */
    public SettingsBackend getSettings() {
        return settings;
    }

    /** The sign-up and password-reset calls (and the codes they sent). */
    public SignUpService getSignUp() {
        return signUp;
    }

    /** Message deletions. */
    public ChatStandIn getChat() {
        return chat;
    }

    /** The security keys bound to each account. */
    public AKeyStandIn getAKeys() {
        return akeys;
    }

    public XmppStandIn getXmpp() {
        return xmpp;
    }

    /** The VoIP signalling server (its sessions). */
    public VoipStandIn getVoip() {
        return voip;
    }

    /** Starts XMPP and HTTP on free loopback ports. */
    public BackendStandIn start() throws IOException {
        xmpp.start(0);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // one thread per exchange: a stalled client (e.g. a TLS hello on this plain port) blocks no other call
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        // plain HTTP and TLS share the one address the app is given
        front = TlsFront.open(http.getAddress().getPort());
        http.createContext(DISCOVER_PATH, this::discover);
        settings.serveHttp(http);
        mainScreen.serveHttp(http, "http://" + getDiscoverAddress());
        fileStore = FileStore.serveOn(http, "http://" + getDiscoverAddress(), xmpp);
        favouriteImages = FavouriteImages.serveOn(xmpp);
        messageReports = MessageReports.serveOn(xmpp);
        redPackets.serveHttp(http);
        http.createContext("/app/sign_up/", this::signUpCall);
        http.createContext("/app/reset_pwd/", this::signUpCall);
        http.createContext("/doc/", this::document);
        http.createContext("/app/get_auth_info", this::authInfo);
        http.createContext("/app/mcu/members", this::mcuMembers);
        http.start();
        return this;
    }

    public void stop() {
        if (front != null) front.close();
        if (http != null) http.stop(0);
        xmpp.stop();
        voip.closeRooms();
    }

    /** Uploaded files (seaweedfs, Aliyun, Qiniu), in memory. */
    public FileStore getFileStore() {
        return fileStore;
    }

    /** The chat messages users reported. */
    public MessageReports getMessageReports() {
        return messageReports;
    }

    /** The users' favourite images (custom emoticons). */
    public FavouriteImages getFavouriteImages() {
        return favouriteImages;
    }

    /** Serves the enterprise named name (case-insensitive) with this backend's XMPP server. */
    public BackendStandIn addEnterprise(String id, String name) {
        enterprises.put(name.toLowerCase(), new Enterprise(id, name));
        return this;
    }

    /** Gives the enterprise (by id) the news tab, the workspace tab and DLP, or takes them away (all off at first). */
    public BackendStandIn setMainScreenParts(String id, boolean news, boolean workspace, boolean dlp) {
        for (Enterprise e : enterprises.values()) {
            if (e.id.equals(id)) {
                e.news = news;
                e.workspace = workspace;
                e.dlp = dlp;
            }
        }
        return this;
    }

    /** Gives the enterprise (by id) a logo, kept in the file store; discover names its address. Call after start(). */
    public BackendStandIn setEnterpriseLogo(String id, byte[] picture) {
        fileStore.put("logo-" + id, picture);
        return this;
    }

    public BackendStandIn addAccount(String username, String password) {
        xmpp.addAccount(username, password);
        return this;
    }

    /** The video conferences the enterprises offer: null none, "sip" (MCU) or "three" (3tee rooms). */
    private volatile String videoProvider;
    private final String threeTeeSecret = java.util.UUID.randomUUID().toString();

    public BackendStandIn offerVideo(String provider) {
        videoProvider = provider;
        return this;
    }

    /** The file store the enterprises name: "seaweedfs", "aliyun" or "qiniu" (all served by the FileStore). */
    private volatile String cloudFs = "seaweedfs";

    public BackendStandIn useCloudFs(String kind) {
        cloudFs = kind;
        return this;
    }

    /** host:port of the discover service. */
    public String getDiscoverAddress() {
        return "127.0.0.1:" + front.getPort();
    }

    /** Points the app's discover setting at this backend (plain HTTP on loopback). */
    public BackendStandIn pointAppHere() {
        System.setProperty(DISCOVER_PROPERTY, getDiscoverAddress());
        System.setProperty(DISCOVER_SCHEME_PROPERTY, "http");
        return this;
    }

    private void discover(HttpExchange exchange) throws IOException {
        String name = query(exchange.getRequestURI().getRawQuery(), "enterprise");
        Enterprise e = name == null ? null : enterprises.get(name.trim().toLowerCase());
        if (!"GET".equals(exchange.getRequestMethod()) || e == null) {
            reply(exchange, 404, "{\"error\":\"no such enterprise\"}");
            return;
        }
        JsonObject cfg = new JsonObject();
        cfg.addProperty("enterprise_id", e.id);
        cfg.addProperty("enterprise_name", e.name);
        if (fileStore.get("logo-" + e.id) != null) {
            cfg.addProperty("logo_url", fileStore.getDownloadPrefix() + "logo-" + e.id);
        }
        cfg.addProperty("xmpp_host", "127.0.0.1");
        cfg.addProperty("xmpp_port", xmpp.getPort());
        cfg.addProperty("xmpp_domain", xmpp.getDomain());
        cfg.addProperty("cloud_fs", cloudFs);
        cfg.addProperty("oss_center_host", getDiscoverAddress());
        cfg.addProperty("provider_name", e.name);
        cfg.addProperty("support_news", e.news);
        cfg.addProperty("workspace_open", e.workspace);
        cfg.addProperty("support_dlp", e.dlp);
        // calls: the SIP and MCU servers are the pjsua2 stand-in's in-process network
        cfg.addProperty("sip_host", "127.0.0.1");
        cfg.addProperty("sip_port", 5060);
        cfg.addProperty("mcu_host", "127.0.0.1");
        cfg.addProperty("mcu_port", 5070);
        cfg.addProperty("video_provider", videoProvider == null ? "sip" : videoProvider);
        cfg.addProperty("video_mcu", videoProvider != null);
        if ("three".equals(videoProvider)) {
            // the 3tee stand-in keeps its rooms in the app's process: no server behind this address
            cfg.addProperty("three_tee_host", "127.0.0.1");
            cfg.addProperty("three_tee_port", 8100);
            cfg.addProperty("three_tee_access_key", e.id + "-video");
            cfg.addProperty("three_tee_secret_key", threeTeeSecret);
        }
        cfg.addProperty("app_srv_host", "127.0.0.1");
        cfg.addProperty("app_srv_port", front.getPort());
        cfg.addProperty("network_area", "main");
        cfg.addProperty("area", "main");
        cfg.addProperty("qiniu_download_url_prefix", fileStore.getDownloadPrefix());
        cfg.addProperty("qiniu_upload_url", fileStore.getQiniuUploadUrl());
        cfg.addProperty("app_privacy_policy_url", "http://" + getDiscoverAddress() + "/doc/privacy-policy.html");
        cfg.addProperty("app_service_policy_url", "http://" + getDiscoverAddress() + "/doc/terms-of-service.html");
        reply(exchange, 200, cfg.toString());
    }

    /** GET /app/mcu/members?call_id=.. → {code, description, members}: the conference's user ids (account names without their "u"). */
    private void mcuMembers(HttpExchange exchange) throws IOException {
        java.util.List<String> members = voip.conference(query(exchange.getRequestURI().getRawQuery(), "call_id"));
        JsonObject out = new JsonObject();
        if (members == null) {
            out.addProperty("code", VoipStandIn.NO_SUCH_SESSION);
            out.addProperty("description", "no such conference");
        } else {
            out.addProperty("code", 0);
            com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
            members.forEach(m -> ids.add(m.startsWith("u") ? m.substring(1) : m));
            out.add("members", ids);
        }
        reply(exchange, 200, out.toString());
    }

    /** POST of a sign-up or password-reset call: form fields or a JSON body. */
    private void signUpCall(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new java.util.HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String reply = "POST".equals(exchange.getRequestMethod())
                ? signUp.handle(exchange.getRequestURI().getPath(), form, body) : null;
        if (reply == null) {
            reply(exchange, 404, "{\"error\":\"no such call\"}");
        } else {
            reply(exchange, 200, reply);
        }
    }

    /** GET /app/get_auth_info?enterprise_id=..&xmpp_ip=.. → {"return_code": 0 or 133137 (illegal server)}. */
    private void authInfo(HttpExchange exchange) throws IOException {
        Map<String, String> q = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String key : new String[]{"enterprise_id", "xmpp_ip"}) q.put(key, query(raw, key));
        int code = login.authInfo(q, id -> enterprises.values().stream().anyMatch(e -> e.id.equals(id)));
        reply(exchange, 200, "{\"return_code\":" + code + "}");
    }

    /** The terms of service and privacy policy pages the discover reply names. */
    private void document(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/doc/".length());
        byte[] page = ("<html><head><title>" + name + "</title></head><body><h1>" + name
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private static String query(String raw, String key) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
