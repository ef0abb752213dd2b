// Part of the stand-in for the app's backend (used by tests and the start command): what the
// server does for the app right after a login — the identity key check (keybundle IQ), the
// licence (license IQ), the device push tokens (push IQ) and the auth-info check of the server
// (HTTP GET /app/get_auth_info) — on in-memory state.
package stubs.server;

import com.asim.protobuf.Akeychat;
import com.google.protobuf.ByteString;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginStandIn {
    public static final String KEY_BUNDLE_NS = "http://akey.im/protocol/xmpp/iq/keybundle#query";
    public static final String LICENSE_NS = "http://akey.im/protocol/xmpp/iq/license#query";
    public static final String PUSH_NS = "http://akey.im/protocol/xmpp/iq/push";
    /** The auth-info answer for a server that is not the enterprise's. */
    public static final int ILLEGAL_SERVER = 133137;

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)=['\"]([^'\"]*)['\"]");

    private final Map<String, byte[]> identityKeys = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The most members a group may have. */
    public static final int MAX_GROUP_MEMBERS = 500;
    private volatile boolean supportBot;
    private volatile boolean supportChannel;
    private volatile boolean supportCustomService;
    private volatile boolean supportBurn = true;
    private volatile int maxGroupMembers = MAX_GROUP_MEMBERS;

    LoginStandIn(XmppStandIn xmpp) {
        xmpp.registerIqHandler("keybundle", KEY_BUNDLE_NS, (from, type, xml) -> keyBundle(user(from), xml));
        xmpp.registerIqHandler("license", LICENSE_NS, (from, type, xml) -> reply("license", LICENSE_NS,
                Akeychat.LicenseInfoResponse.newBuilder().setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(0))
                        .setSupportBot(supportBot).setSupportChannel(supportChannel)
                        .setSupportCustomService(supportCustomService).setSupportBurn(supportBurn)
                        .setPublicDisplayMucroomCount(false).setMaxMemberCount(maxGroupMembers).build().toByteArray()));
        xmpp.registerIqHandler("push", PUSH_NS, (from, type, xml) -> push(user(from), xml));
    }

    /** The licence the server answers with from now on. */
    public void setLicense(boolean bot, boolean channel, boolean customService) {
        supportBot = bot;
        supportChannel = channel;
        supportCustomService = customService;
    }

    /** The licence's burn-after-reading support and group size from now on. */
    public void setGroupLicense(boolean burn, int maxMembers) {
        supportBurn = burn;
        maxGroupMembers = maxMembers;
    }

    /** Gives user an identity key of another device (the server keeps the first key it is shown). */
    public void setIdentityKey(String user, byte[] publicKey) {
        identityKeys.put(user.toLowerCase(), publicKey);
    }

    /** The identity key the server has for user, or null. */
    public byte[] identityKey(String user) {
        return identityKeys.get(user.toLowerCase());
    }

    /** The push token registered for user's device, or null. */
    public String pushToken(String user) {
        return pushTokens.get(user.toLowerCase());
    }

    private String keyBundle(String user, String xml) throws XmppError {
        try {
            Akeychat.KeyBundleQueryRequest req = Akeychat.KeyBundleQueryRequest.parseFrom(request(xml));
            if (req.getPublicKey().isEmpty()) throw new XmppError("bad-request", "no key");
            byte[] kept = identityKeys.computeIfAbsent(user, u -> req.getPublicKey().toByteArray());
            return reply("keybundle", KEY_BUNDLE_NS, Akeychat.KeyBundleQueryResponse.newBuilder()
                    .setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(0))
                    .setPublicKey(ByteString.copyFrom(kept)).build().toByteArray());
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    private String push(String user, String xml) throws XmppError {
        Map<String, String> attrs = new java.util.HashMap<>();
        Matcher m = ATTR.matcher(xml.substring(0, xml.indexOf('>')));
        while (m.find()) attrs.put(m.group(1), m.group(2));
        String op = attrs.get("op");
        String token = attrs.get("token");
        if ("add".equals(op) && token != null && !token.isEmpty()) {
            pushTokens.put(user, token);
        } else if ("remove".equals(op)) {
            pushTokens.remove(user);
        } else {
            throw new XmppError("bad-request", "op " + op);
        }
        return null;
    }

    /** GET /app/get_auth_info: whether xmpp_ip is the XMPP host of the enterprise enterprise_id. */
    int authInfo(Map<String, String> query, java.util.function.Predicate<String> knownEnterprise) {
        return knownEnterprise.test(query.get("enterprise_id")) && "127.0.0.1".equals(query.get("xmpp_ip")) ? 0 : ILLEGAL_SERVER;
    }

    private static String user(String bareJid) {
        int at = bareJid.indexOf('@');
        return (at < 0 ? bareJid : bareJid.substring(0, at)).toLowerCase();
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
