// Part of the stand-in for the app's backend (used by tests and the start command): the wallet
// (Wealedger) service's red packets over HTTP, on in-memory state: a user sends a packet into a
// single chat (its receiver opens it) or a group (money in num shares, equal or random; each member
// opens one), each opens it once, anyone in the chat reads its details; and each account's pay password. The caller is the account named by the
// "username" header, which must be signed in (an XMPP session).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RedPacketStandIn {
    public static final int NO_SUCH_PACKET = 42001;
    public static final int ALREADY_OPENED = 42002;
    public static final int ALL_OPENED = 42003;
    public static final int NOT_SIGNED_IN = 42004;
    public static final int NOT_FOR_YOU = 42005;
    public static final int BAD_PAY_PASSWORD = 42006;

    /** One opening: who, how many cents, when. */
    public static final class Grab {
        public final String user;
        public final long cents;
        public final String time;

        Grab(String user, long cents, String time) {
            this.user = user;
            this.cents = cents;
            this.time = time;
        }
    }

    /** A red packet: sent by from into the single chat with to, or into the group room. */
    public static final class Packet {
        public final String walletid;
        public final String from;
        public final String to;
        public final String room;
        /** "ave" (equal shares) or random shares. */
        public final String type;
        public final String title;
        public final long cents;
        public final int num;
        public final long created = System.currentTimeMillis();
        public volatile long finished;
        public final List<Grab> grabs = new ArrayList<>();

        Packet(String walletid, String from, String to, String room, String type, String title, long cents, int num) {
            this.walletid = walletid;
            this.from = from;
            this.to = to;
            this.room = room;
            this.type = type;
            this.title = title;
            this.cents = cents;
            this.num = num;
        }

        public synchronized Grab grabOf(String user) {
            for (Grab g : grabs) if (g.user.equals(user)) return g;
            return null;
        }

        synchronized long openedCents() {
            long sum = 0;
            for (Grab g : grabs) sum += g.cents;
            return sum;
        }
    }

    private final XmppStandIn xmpp;
    private final GroupStandIn groups;
    private final WorkspaceStandIn workspace;
    private final java.util.Random random = new java.util.Random();
    private final Map<String, Packet> packets = new ConcurrentHashMap<>();
    private final Map<String, String> payPasswords = new ConcurrentHashMap<>();

    public RedPacketStandIn(XmppStandIn xmpp, GroupStandIn groups, WorkspaceStandIn workspace) {
        this.xmpp = xmpp;
        this.groups = groups;
        this.workspace = workspace;
    }

    void serveHttp(HttpServer http) {
        http.createContext("/app/wealedger/pocket_check", ex -> answer(ex, this::check));
        http.createContext("/app/wealedger/pocket_receive", ex -> answer(ex, this::receive));
        http.createContext("/app/wealedger/pocket_detail", ex -> answer(ex, this::detail));
        http.createContext("/app/wealedger/set_pay_password", ex -> answer(ex, this::setPayPassword));
    }

    public Packet packet(String walletid) {
        return packets.get(walletid);
    }

    /** The account's pay password, or null when none is set. */
    public String payPassword(String user) {
        return payPasswords.get(user);
    }

    /**
     * What the sender's app does: creates the packet (money in yuan, one share) and sends the red
     * packet chat message from "from" to toJid (single chat). Returns the wallet id.
     */
    public String send(String from, String toJid, double money, String title) {
        String walletid = "w-" + UUID.randomUUID().toString().substring(0, 8);
        String to = toJid.contains("@") ? toJid.substring(0, toJid.indexOf('@')) : toJid;
        packets.put(walletid, new Packet(walletid, from, to, null, null, title, Math.round(money * 100), 1));
        xmpp.deliver(message(walletid, title, null, "single").set("to", to + "@" + xmpp.getDomain())
                .set("from", from + "@" + xmpp.getDomain() + "/android").set("type", "chat"));
        return walletid;
    }

    /**
     * What the sender's app does in a group: creates the packet (money in yuan, num shares, type
     * "ave" equal shares, else random) and posts the red packet message into the room.
     */
    public String sendToGroup(String from, String room, double money, int num, String title, String type) {
        String walletid = "w-" + UUID.randomUUID().toString().substring(0, 8);
        packets.put(walletid, new Packet(walletid, from, null, room, type, title, Math.round(money * 100), num));
        groups.post(room, from, message(walletid, title, type, "group"));
        return walletid;
    }

    /** The red packet chat message (its body the title; the packet in property message.prop.redpacket). */
    private static Xml.El message(String walletid, String title, String groupType, String chatType) {
        JsonObject body = new JsonObject();
        body.addProperty("walletid", walletid);
        body.addProperty("title", title);
        if (groupType != null) {
            body.addProperty("groupRedpocketType", groupType);
        }
        Xml.El msg = new Xml.El("message", "jabber:client").set("id", walletid);
        Xml.El b = new Xml.El("body", "jabber:client");
        b.kids.add(title);
        msg.kids.add(b);
        Map<String, String> props = new java.util.LinkedHashMap<>();
        props.put("message.prop.id", walletid);
        props.put("message.prop.type", "message.prop.type.chat");
        props.put("message.prop.chattype", chatType);
        props.put("message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        props.put("message.prop.redpacket", body.toString());
        msg.kids.add(properties(props));
        return msg;
    }

    private static Xml.El properties(Map<String, String> props) {
        Xml.El propsEl = new Xml.El("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
        for (Map.Entry<String, String> e : props.entrySet()) {
            Xml.El prop = new Xml.El("property", propsEl.ns);
            Xml.El name = new Xml.El("name", propsEl.ns);
            name.kids.add(e.getKey());
            Xml.El value = new Xml.El("value", propsEl.ns).set("type", "string");
            value.kids.add(e.getValue());
            prop.kids.add(name);
            prop.kids.add(value);
            propsEl.kids.add(prop);
        }
        return propsEl;
    }

    private interface Call {
        JsonObject run(String user, Map<String, String> form);
    }

    private JsonObject check(String user, Map<String, String> form) {
        Packet p = packets.get(form.getOrDefault("walletid", ""));
        if (p == null) return fail(NO_SUCH_PACKET, "No such red packet.");
        JsonObject data = new JsonObject();
        data.addProperty("walletid", p.walletid);
        Grab mine = p.grabOf(user);
        String status;
        synchronized (p) {
            if (mine != null) status = "received";
            else if (p.grabs.size() >= p.num) status = "finished";
            else if (p.room == null && user.equals(p.from)) status = "sent";
            else status = "unopened";
        }
        data.addProperty("status", status);
        data.addProperty("money", (mine != null ? mine.cents : p.cents) / 100.0);
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    private JsonObject receive(String user, Map<String, String> form) {
        Packet p = packets.get(form.getOrDefault("walletid", ""));
        if (p == null) return fail(NO_SUCH_PACKET, "No such red packet.");
        WorkspaceStandIn.Room room = p.room == null ? null : workspace.room(p.room);
        if (p.room == null ? !user.equals(p.to) : room == null || !room.members.contains(user)) {
            return fail(NOT_FOR_YOU, "This red packet is not for you.");
        }
        synchronized (p) {
            if (p.grabOf(user) != null) return fail(ALREADY_OPENED, "You have already opened this red packet.");
            int left = p.num - p.grabs.size();
            if (left <= 0) return fail(ALL_OPENED, "All of this red packet has been opened.");
            long rest = p.cents - p.openedCents();
            long share;
            if (left == 1) share = rest;
            else if ("ave".equals(p.type)) share = p.cents / p.num;
            else share = 1 + (long) (random.nextDouble() * Math.max(0, 2 * rest / left - 1));
            p.grabs.add(new Grab(user, share, now()));
            if (p.grabs.size() == p.num) p.finished = System.currentTimeMillis();
        }
        return ok();
    }

    private JsonObject detail(String user, Map<String, String> form) {
        Packet p = packets.get(form.getOrDefault("walletid", ""));
        if (p == null) return fail(NO_SUCH_PACKET, "No such red packet.");
        JsonObject data = new JsonObject();
        synchronized (p) {
            data.addProperty("from", p.from);
            data.addProperty("title", p.title);
            data.addProperty("money", p.cents / 100.0);
            data.addProperty("toMoney", p.openedCents() / 100.0);
            data.addProperty("num", p.num);
            data.addProperty("spanTime", p.finished > 0 ? Math.max(1, p.finished - p.created) : 0);
            data.addProperty("createTime", format(p.created));
            data.addProperty("updateTime", p.grabs.isEmpty() ? format(p.created) : p.grabs.get(p.grabs.size() - 1).time);
            JsonArray list = new JsonArray();
            for (Grab g : p.grabs) {
                JsonObject o = new JsonObject();
                o.addProperty("name", g.user);
                o.addProperty("money", g.cents / 100.0);
                o.addProperty("time", g.time);
                list.add(o);
            }
            data.add("list", list);
        }
        JsonObject url = new JsonObject();
        url.addProperty("x2", "");
        url.addProperty("x3", "");
        JsonObject theme = new JsonObject();
        theme.add("url", url);
        data.add("theme", theme);
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    private JsonObject setPayPassword(String user, Map<String, String> form) {
        String password = form.getOrDefault("password", "");
        if (!user.equals(form.get("username"))) return fail(NOT_FOR_YOU, "Not your wallet.");
        if (!password.matches("\\d{6}")) return fail(BAD_PAY_PASSWORD, "The pay password must be 6 digits.");
        payPasswords.put(user, password);
        return ok();
    }

    private void answer(HttpExchange ex, Call call) throws IOException {
        String user = ex.getRequestHeaders().getFirst("username");
        JsonObject out;
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "{}");
            return;
        }
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (user == null || user.isEmpty() || xmpp.sessionJidsOf(user).isEmpty()) {
            out = fail(NOT_SIGNED_IN, "Sign in first.");
        } else {
            out = call.run(user.toLowerCase(), form);
        }
        send(ex, 200, out.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", 0);
        o.addProperty("description", "ok");
        return o;
    }

    private static JsonObject fail(int code, String why) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("description", why);
        return o;
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
