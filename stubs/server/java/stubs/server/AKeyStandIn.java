// Part of the stand-in for the app's backend (used by tests and the start command): the security
// keys bound to each account (the akeylist IQ), and their reset with a checked password-reset SMS
// code (the akeyreset IQ: the account's keys give way to the device's software key, which also
// becomes the account's identity key), on in-memory state.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AKeyStandIn {
    static final String LIST = "akeylist";
    static final String LIST_NS = "http://akey.im/protocol/xmpp/iq/akey#list";
    static final String RESET = "akeyreset";
    static final String RESET_NS = "http://akey.im/protocol/xmpp/iq/akey#reset";

    private final Map<String, List<Akeychat.AKeyInfo>> keys = new ConcurrentHashMap<>();

    AKeyStandIn(XmppStandIn xmpp, SignUpService signUp, LoginStandIn login) {
        xmpp.registerIqHandler(LIST, LIST_NS, (from, type, xml) -> WorkspaceStandIn.result(LIST, LIST_NS,
                Akeychat.AKeyListResponse.newBuilder().setResult(ok()).addAllKeys(keysOf(user(from))).build().toByteArray()));
        xmpp.registerIqHandler(RESET, RESET_NS, (from, type, xml) -> {
            String user = user(from);
            Akeychat.AKeyResetRequest req = WorkspaceStandIn.parse(Akeychat.AKeyResetRequest::parseFrom, xml);
            Akeychat.AKeyResetResponse.Builder r = Akeychat.AKeyResetResponse.newBuilder();
            if (req.getPublicKey().isEmpty() || req.getSerialNumber().isEmpty()) {
                r.setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(6).setDescription("no key given"));
            } else if (!signUp.takeCheckedRequest(req.getReqId(), user)) {
                r.setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(5).setDescription("verification code not checked"));
            } else {
                List<Akeychat.AKeyInfo> list = new CopyOnWriteArrayList<>();
                list.add(Akeychat.AKeyInfo.newBuilder().setType("akey.sw").setSerialNumber(req.getSerialNumber()).build());
                keys.put(user, list);
                login.setIdentityKey(user, req.getPublicKey().toByteArray());
                r.setResult(ok());
            }
            return WorkspaceStandIn.result(RESET, RESET_NS, r.build().toByteArray());
        });
    }

    /** Binds a key of type (akey.bt, akey.tf, akey.sw, akey.usb) with serial number sn to user. */
    public void bindKey(String user, String type, String sn) {
        keys.computeIfAbsent(user.toLowerCase(), u -> new CopyOnWriteArrayList<>())
                .add(Akeychat.AKeyInfo.newBuilder().setType(type).setSerialNumber(sn).build());
    }

    /** The keys bound to user, in the order they were bound. */
    public List<Akeychat.AKeyInfo> keysOf(String user) {
        return keys.getOrDefault(user.toLowerCase(), List.of());
    }

    private static Akeychat.OpBaseResult ok() {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(0).build();
    }

    private static String user(String from) {
        int at = from.indexOf('@');
        return (at < 0 ? from : from.substring(0, at)).toLowerCase();
    }
}
