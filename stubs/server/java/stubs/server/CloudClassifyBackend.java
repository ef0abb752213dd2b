// Part of the stand-in for the app's backend (used by tests and the start command): the AKey
// cloud (MiYun) categories of each user: list, name check, create, rename and delete, on
// in-memory state, answered through XmppStandIn's IQ handlers.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CloudClassifyBackend {
    static final String ELEMENT = "miyunclassify";
    static final String NS = "http://akey.im/protocol/xmpp/iq/miyunclassify";
    /** Ids below this are the server's own categories: they can't be renamed or deleted. */
    public static final long FIRST_USER_ID = 100;
    /** The longest category name the server takes. */
    public static final int MAX_NAME = 48;
    /** The categories every user's cloud starts with. */
    static final String[] DEFAULTS = {"Pictures", "Videos", "Documents", "Others"};

    private final Map<String, TreeMap<Long, String>> classifies = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(FIRST_USER_ID);

    public CloudClassifyBackend(XmppStandIn xmpp) {
        on(xmpp, "query", (user, req) -> {
            Akeychat.MiYunClassifyQueryResponse.Builder resp = Akeychat.MiYunClassifyQueryResponse.newBuilder();
            for (Map.Entry<Long, String> e : of(user).entrySet()) {
                resp.addClassify(item(e.getKey(), e.getValue()));
            }
            return resp.build().toByteArray();
        });
        on(xmpp, "checkname", (user, req) -> {
            Akeychat.MiYunClassifySetRequest r = Akeychat.MiYunClassifySetRequest.parseFrom(req);
            return Akeychat.MiYunClassifySetResponse.newBuilder().setResult(check(user, r.getName(), r.getDirectoryId())).build().toByteArray();
        });
        on(xmpp, "create", (user, req) -> {
            String name = Akeychat.MiYunClassifySetRequest.parseFrom(req).getName().trim();
            Akeychat.MiYunClassifySetResponse.Builder resp = Akeychat.MiYunClassifySetResponse.newBuilder();
            Akeychat.OpBaseResult check = check(user, name, -1);
            if (check.getReturnCode() == 0) {
                long id = nextId.getAndIncrement();
                of(user).put(id, name);
                resp.setClassify(item(id, name));
            }
            return resp.setResult(check).build().toByteArray();
        });
        on(xmpp, "modify", (user, req) -> {
            Akeychat.MiYunClassifySetRequest r = Akeychat.MiYunClassifySetRequest.parseFrom(req);
            String name = r.getName().trim();
            Akeychat.OpBaseResult res = changeable(user, r.getDirectoryId());
            if (res.getReturnCode() == 0) res = check(user, name, r.getDirectoryId());
            if (res.getReturnCode() == 0) of(user).put(r.getDirectoryId(), name);
            return Akeychat.MiYunClassifySetResponse.newBuilder().setResult(res).build().toByteArray();
        });
        on(xmpp, "delete", (user, req) -> {
            long id = Akeychat.MiYunClassifySetRequest.parseFrom(req).getDirectoryId();
            Akeychat.OpBaseResult res = changeable(user, id);
            if (res.getReturnCode() == 0) of(user).remove(id);
            return Akeychat.MiYunClassifySetResponse.newBuilder().setResult(res).build().toByteArray();
        });
    }

    /** user's categories by directory id (made with the defaults on first use). */
    public synchronized TreeMap<Long, String> of(String user) {
        return classifies.computeIfAbsent(user.toLowerCase(), u -> {
            TreeMap<Long, String> m = new TreeMap<>();
            for (int i = 0; i < DEFAULTS.length; i++) m.put(i + 1L, DEFAULTS[i]);
            return m;
        });
    }

    /** 0: name may be used for category id (-1: a new one); 1: empty or too long; 2: taken. */
    private Akeychat.OpBaseResult check(String user, String name, long id) {
        String n = name.trim();
        if (n.isEmpty() || n.length() > MAX_NAME) return result(1, "name must be 1 to " + MAX_NAME + " characters");
        for (Map.Entry<Long, String> e : of(user).entrySet()) {
            if (e.getValue().equalsIgnoreCase(n) && e.getKey() != id) return result(2, "name exists");
        }
        return result(0, "");
    }

    private Akeychat.OpBaseResult changeable(String user, long id) {
        if (id < FIRST_USER_ID) return result(3, "a default category can't be changed");
        if (!of(user).containsKey(id)) return result(4, "no such category");
        return result(0, "");
    }

    private static Akeychat.MiYunClassify item(long id, String name) {
        return Akeychat.MiYunClassify.newBuilder().setDirectoryId(id).setName(name).build();
    }

    private static Akeychat.OpBaseResult result(int code, String description) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).setDescription(description).build();
    }

    interface Handler {
        byte[] handle(String user, byte[] req) throws Exception;
    }

    private static void on(XmppStandIn xmpp, String op, Handler h) {
        xmpp.registerIqHandler(ELEMENT, NS + "#" + op, (from, type, xml) -> {
            int start = xml.indexOf("<req>");
            int end = xml.indexOf("</req>");
            try {
                byte[] req = start < 0 || end < 0 ? new byte[0] : Base64.getDecoder().decode(xml.substring(start + 5, end).trim());
                String user = from.substring(0, from.indexOf('@')).toLowerCase();
                return "<" + ELEMENT + " xmlns='" + NS + "#" + op + "'><result>"
                        + Base64.getEncoder().encodeToString(h.handle(user, req)) + "</result></" + ELEMENT + ">";
            } catch (Exception e) {
                throw new XmppError("bad-request", String.valueOf(e));
            }
        });
    }
}
