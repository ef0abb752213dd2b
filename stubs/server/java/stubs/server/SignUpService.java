// Part of the stand-in for the app's backend (used by tests and the start command):
// the app server's sign-up and password-reset calls, on in-memory state. Accounts it creates are
// XMPP accounts of the XmppStandIn, so a signed-up user can log in. No SMS is sent: the code of
// each request is kept, and a test reads it with codeOf / lastCodeFor. It also binds security
// phones (the app's phonebind IQ) and changes passwords (XEP-0077).
package stubs.server;

import com.asim.protobuf.Akeychat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignUpService {

    /** Code requests one phone may make for one sign-up (the app sends how many it made). */
    public static final int MAX_SENDS = 5;
    /** The code every request takes when the server has no SMS service. */
    public static final String NO_SMS_CODE = "1024";

    /** An account made by a sign-up. */
    public static final class Account {
        public final String username;
        public final String phone;
        public String nickname;
        public String keydata;
        public String sn;

        Account(String username, String phone) {
            this.username = username;
            this.phone = phone;
        }
    }

    /** One code request (sign-up or password reset). */
    private static final class Pending {
        final String phone;
        final String username;
        final String code;
        boolean verified;

        Pending(String phone, String username, String code) {
            this.phone = phone;
            this.username = username;
            this.code = code;
        }
    }

    private final XmppStandIn xmpp;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<String, Pending> requests = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodeByPhone = new ConcurrentHashMap<>();
    private volatile boolean smsService = true;
    static final String PHONE_BIND = "phonebind";
    static final String PASSWORD_CHECK = "passwordcheck";
    static final String PASSWORD_CHECK_NS = "http://akey.im/protocol/xmpp/iq/passwordcheck";
    static final String PHONE_BIND_NS = "http://akey.im/protocol/xmpp/iq/phonebind";
    private final Map<String, String> securityPhones = new ConcurrentHashMap<>();
    private final Map<String, String> securityPhoneOwners = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong privateInfoVersion = new java.util.concurrent.atomic.AtomicLong();

    public SignUpService(XmppStandIn xmpp) {
        this.xmpp = xmpp;
        xmpp.registerIqHandler("query", "jabber:iq:register", this::changePassword);
        xmpp.registerIqHandler(PASSWORD_CHECK, PASSWORD_CHECK_NS, this::checkPassword);
        xmpp.registerIqHandler(PHONE_BIND, PHONE_BIND_NS, (from, type, xml) -> WorkspaceStandIn.result(PHONE_BIND,
                PHONE_BIND_NS, bindPhone(from.substring(0, from.indexOf('@')),
                        WorkspaceStandIn.parse(Akeychat.PhoneBindRequest::parseFrom, xml)).toByteArray()));
    }

    /**
     * Security phone binding of user: with request_code a code is sent to the phone (answered with
     * its request id); then the code with that id binds the phone. Refusals are error IQs whose
     * text is JSON {"description": ...}.
     */
    private Akeychat.PhoneBindResponse bindPhone(String user, Akeychat.PhoneBindRequest req) throws XmppError {
        Akeychat.PhoneBindResponse.Builder r = Akeychat.PhoneBindResponse.newBuilder()
                .setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(0)).setPhone(req.getPhone());
        if (req.getRequestCode()) {
            if (req.getPhone().isEmpty()) throw refusal("phone number missing");
            String owner = securityPhoneOwners.get(req.getPhone());
            if (owner != null && !owner.equals(user)) throw refusal("this phone is bound to another account");
            String code = smsService ? String.format("%06d", random.nextInt(1_000_000)) : NO_SMS_CODE;
            String reqId = UUID.randomUUID().toString();
            requests.put(reqId, new Pending(req.getPhone(), user, code));
            lastCodeByPhone.put(req.getPhone(), code);
            return r.setReqId(reqId).build();
        }
        Pending p = requests.get(req.getReqId());
        if (p == null || !p.username.equals(user) || !p.phone.equals(req.getPhone())) throw refusal("unknown request");
        if (!p.code.equals(req.getCode())) throw refusal("wrong verification code");
        requests.remove(req.getReqId());
        String old = securityPhones.put(user, p.phone);
        if (old != null) securityPhoneOwners.remove(old);
        securityPhoneOwners.put(p.phone, user);
        return r.setReqId(req.getReqId()).setVersioncode(privateInfoVersion.incrementAndGet()).build();
    }

    private static XmppError refusal(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("description", description);
        return new XmppError("not-acceptable", o.toString());
    }

    /** The security phone bound to user, or null. */
    public String securityPhoneOf(String user) {
        return securityPhones.get(user);
    }

    /** The app's password check: the sender's own password, refused when it is not. */
    private String checkPassword(String from, String type, String childXml) throws XmppError {
        Akeychat.PasswordCheckRequest req = WorkspaceStandIn.parse(Akeychat.PasswordCheckRequest::parseFrom, childXml);
        if (!xmpp.checkPassword(from.substring(0, from.indexOf('@')), req.getPassword())) {
            throw new XmppError("not-authorized", "wrong password");
        }
        return WorkspaceStandIn.result(PASSWORD_CHECK, PASSWORD_CHECK_NS,
                Akeychat.PasswordCheckResponse.getDefaultInstance().toByteArray());
    }

    /** XEP-0077 password change of the sender's own account: {@code <password>} in a set. */
    private String changePassword(String from, String type, String childXml) throws XmppError {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<password>([^<]*)</password>").matcher(childXml);
        if (!"set".equals(type) || !m.find() || m.group(1).isEmpty()) {
            throw new XmppError("bad-request");
        }
        xmpp.addAccount(from.substring(0, from.indexOf('@')), m.group(1));
        return null;
    }

    /** Turns the SMS service off (codes are then always "1024") or on. */
    public void setSmsService(boolean on) {
        smsService = on;
    }

    /** The code sent for request reqId, or null. */
    public String codeOf(String reqId) {
        Pending p = requests.get(reqId);
        return p == null ? null : p.code;
    }

    /** The last code sent to phone, or null. */
    public String lastCodeFor(String phone) {
        return lastCodeByPhone.get(phone);
    }

    /** An account that was signed up before with phone. */
    public void addAccount(String username, String password, String phone) {
        xmpp.addAccount(username, password);
        accountsByPhone.put(phone, new Account(username, phone));
    }

    /** The account signed up with phone, or null. */
    public Account accountOfPhone(String phone) {
        return accountsByPhone.get(phone);
    }

    /**
     * Answers POST path with the form fields (or the JSON body); returns the JSON reply, or null
     * when the path is not one of these calls.
     */
    public String handle(String path, Map<String, String> form, String body) {
        switch (path) {
            case "/app/sign_up/request": return requestSignUp(form.get("phone"), parseInt(form.get("count")));
            case "/app/sign_up/verify": return verify(form.get("req_id"), form.get("code"));
            case "/app/sign_up/commit": return commit(gson.fromJson(body, JsonObject.class));
            case "/app/reset_pwd/request": return requestReset(form.get("phone"), parseInt(form.get("count")));
            case "/app/reset_pwd/verify": return verify(form.get("req_id"), form.get("code"));
            case "/app/reset_pwd/commit": return resetPassword(form.get("req_id"), form.get("password"));
            default: return null;
        }
    }

    private String requestSignUp(String phone, int count) {
        if (phone == null || phone.isEmpty()) return reply(10, "phone number missing");
        if (accountsByPhone.containsKey(phone)) return reply(1, "sign_up_user_exist");
        if (count >= MAX_SENDS) return reply(11, "too many code requests");
        String username = phone.replaceAll("\\D", "");
        JsonObject r = newRequest(phone, username);
        r.addProperty("username", username);
        return r.toString();
    }

    private String requestReset(String phone, int count) {
        Account account = phone == null ? null : accountsByPhone.get(phone);
        if (account == null) return reply(12, "no account has this phone number");
        if (count >= MAX_SENDS) return reply(11, "too many code requests");
        JsonObject r = newRequest(phone, account.username);
        r.addProperty("phone", phone);
        return r.toString();
    }

    private JsonObject newRequest(String phone, String username) {
        String code = smsService ? String.format("%06d", random.nextInt(1_000_000)) : NO_SMS_CODE;
        String reqId = UUID.randomUUID().toString();
        requests.put(reqId, new Pending(phone, username, code));
        lastCodeByPhone.put(phone, code);
        JsonObject r = new JsonObject();
        r.addProperty("return_code", 0);
        r.addProperty("req_id", reqId);
        r.addProperty("sms_service", smsService);
        return r;
    }

    private String verify(String reqId, String code) {
        Pending p = reqId == null ? null : requests.get(reqId);
        if (p == null) return reply(2, "unknown request");
        if (!p.code.equals(code)) return reply(4, "wrong verification code");
        p.verified = true;
        return reply(0, "");
    }

    private String commit(JsonObject req) {
        Pending p = req == null ? null : requests.get(str(req, "req_id"));
        if (p == null || !p.verified) return reply(5, "verification code not checked");
        String password = str(req, "password");
        if (password == null || password.isEmpty()) return reply(6, "password missing");
        if (accountsByPhone.containsKey(p.phone) || xmpp.hasAccount(p.username)) return reply(1, "sign_up_user_exist");
        Account account = new Account(p.username, p.phone);
        account.nickname = str(req, "nickname");
        account.keydata = str(req, "keydata");
        account.sn = str(req, "sn");
        xmpp.addAccount(p.username, password);
        accountsByPhone.put(p.phone, account);
        requests.remove(str(req, "req_id"));
        JsonObject r = new JsonObject();
        r.addProperty("return_code", 0);
        r.addProperty("username", p.username);
        r.addProperty("phone", p.phone);
        return r.toString();
    }

    private String resetPassword(String reqId, String password) {
        Pending p = reqId == null ? null : requests.get(reqId);
        if (p == null || !p.verified) return reply(5, "verification code not checked");
        if (password == null || password.isEmpty()) return reply(6, "password missing");
        xmpp.addAccount(p.username, password);
        requests.remove(reqId);
        return reply(0, "");
    }

    /**
     * Uses up the password-reset request reqId of user's account when its code was checked; false
     * when there is no such checked request.
     */
    public boolean takeCheckedRequest(String reqId, String user) {
        Pending p = reqId == null ? null : requests.get(reqId);
        if (p == null || !p.verified || !p.username.equalsIgnoreCase(user)) {
            return false;
        }
        requests.remove(reqId);
        return true;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String reply(int code, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("return_code", code);
        r.addProperty("description", description);
        return r.toString();
    }
}
