// Part of the stand-in for the app's backend (used by tests and the start command):
// the server side of the main screen's calls: the passcode check that opens security mode, the
// user's akey id (public ID), the third apps that may share into the app, and the publish URL
// the invite code points at. All state is in memory.
package stubs.server;

import com.asim.protobuf.Akeychat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainScreenStandIn {

    public static final String VERIFY_NS = "http://akey.im/protocol/xmpp/iq/securitycode#verify";
    public static final String AKEY_ID_NS = "http://akey.im/protocol/xmpp/iq/updateakeyid";
    public static final String THIRD_APP_NS = "http://akey.im/protocol/xmpp/iq/thirdappinfo";
    public static final String PUBLISH_URL_PATH = "/app/get_publish_url";

    private final XmppStandIn xmpp;
    private final Map<String, String> passcodes = new ConcurrentHashMap<>();
    private final Map<String, String> akeyIds = new ConcurrentHashMap<>();
    private final Map<String, String> thirdApps = new ConcurrentHashMap<>();
    private String downloadBase = "";

    public MainScreenStandIn(XmppStandIn xmpp) {
        this.xmpp = xmpp;
        on("securitycode", VERIFY_NS, (user, bytes) -> {
            Akeychat.SecurityCodeVerifyRequest req = Akeychat.SecurityCodeVerifyRequest.parseFrom(bytes);
            String code = passcodes.get(user);
            boolean ok = code != null && code.equals(req.getPasscode());
            return Akeychat.SecurityCodeVerifyResponse.newBuilder()
                    .setResult(result(ok ? 0 : 1, ok ? "success" : "wrong passcode")).build().toByteArray();
        });
        on("updateakeyid", AKEY_ID_NS, (user, bytes) -> {
            Akeychat.UpdateAkeyIdRequest req = Akeychat.UpdateAkeyIdRequest.parseFrom(bytes);
            String owner = req.getJid().contains("@") ? req.getJid().substring(0, req.getJid().indexOf('@')).toLowerCase() : "";
            String error = null;
            if (!owner.equals(user)) {
                error = "only your own ID can be set";
            } else if (akeyIds.containsKey(user)) {
                error = "the ID is set already";
            } else if (!req.getAkeyid().matches("^[A-Za-z0-9.@_\\-]{6,256}$")) {
                error = "not a valid ID";
            } else if (akeyIds.containsValue(req.getAkeyid().toLowerCase())) {
                error = "the ID is taken";
            }
            if (error == null) {
                akeyIds.put(user, req.getAkeyid().toLowerCase());
            }
            return Akeychat.UpdateAkeyIdResponse.newBuilder()
                    .setResult(result(error == null ? 0 : 1, error == null ? "success" : error)).build().toByteArray();
        });
        on("thirdappinfo", THIRD_APP_NS, (user, bytes) -> {
            Akeychat.ThirdAppInfoRequest req = Akeychat.ThirdAppInfoRequest.parseFrom(bytes);
            String name = thirdApps.get(req.getAppid());
            Akeychat.ThirdAppInfoResponse.Builder resp = Akeychat.ThirdAppInfoResponse.newBuilder()
                    .setResult(result(name == null ? 1 : 0, name == null ? "unknown app" : "success")).setAppid(req.getAppid());
            if (name != null) {
                resp.setName(name);
            }
            return resp.build().toByteArray();
        });
    }

    /** The passcode user's security-mode check accepts. */
    public MainScreenStandIn setPasscode(String user, String passcode) {
        passcodes.put(user.toLowerCase(), passcode);
        return this;
    }

    /** Whether user has a passcode (its passcode switch is on). */
    public boolean hasPasscode(String user) {
        return passcodes.containsKey(user.toLowerCase());
    }

    /** The akey id user set, or null. */
    public String akeyIdOf(String user) {
        return akeyIds.get(user);
    }

    /** A third app allowed to share into the app. */
    public MainScreenStandIn addThirdApp(String appId, String name) {
        thirdApps.put(appId, name);
        return this;
    }

    /** Serves the publish-URL query (the app's download page) on http. */
    void serveHttp(HttpServer http, String base) {
        downloadBase = base;
        http.createContext(PUBLISH_URL_PATH, this::publishUrl);
    }

    private void publishUrl(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        boolean android = query != null && query.contains("device_type=Android");
        String json = android
                ? "{\"code\":0,\"publishinfo\":{\"publishurl\":\"" + downloadBase + "/app/download/latest\"}}"
                : "{\"code\":1,\"publishinfo\":null}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    interface Handler {
        byte[] handle(String user, byte[] req) throws Exception;
    }

    private void on(String element, String ns, Handler h) {
        xmpp.registerIqHandler(element, ns, (from, type, xml) -> {
            try {
                String user = from.substring(0, from.indexOf('@')).toLowerCase();
                int start = xml.indexOf("<req>");
                int end = xml.indexOf("</req>");
                byte[] req = start < 0 || end < 0 ? new byte[0] : Base64.getDecoder().decode(xml.substring(start + 5, end).trim());
                return "<" + element + " xmlns='" + ns + "'><result>" + Base64.getEncoder().encodeToString(h.handle(user, req))
                        + "</result></" + element + ">";
            } catch (XmppError e) {
                throw e;
            } catch (Exception e) {
                throw new XmppError("bad-request", String.valueOf(e));
            }
        });
    }

    private static Akeychat.OpBaseResult result(int code, String description) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).setDescription(description).build();
    }
}
