// Part of the stand-in for the app's backend (used by tests and the start command):
// a small in-memory XMPP server on loopback: accounts, rosters, presence, messages (with offline
// storage), ping, and pluggable IQ handlers for the app's own IQs.
package stubs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XmppStandIn {
    static final String ROSTER_NS = "jabber:iq:roster";
    static final String PING_NS = "urn:xmpp:ping";
    static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";
    static final String DISCO_INFO_NS = "http://jabber.org/protocol/disco#info";

    /** One roster item of one user. */
    private static final class Item {
        final String jid;
        String name;
        String subscription = "none";
        List<String> groups = new ArrayList<>();

        Item(String jid) {
            this.jid = jid;
        }

        String toXml() {
            StringBuilder sb = new StringBuilder("<item" + Xml.attrs("jid", jid, "name", name, "subscription", subscription) + ">");
            for (String g : groups) sb.append("<group>").append(Xml.esc(g)).append("</group>");
            return sb.append("</item>").toString();
        }
    }

    private final String domain;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Item>> rosters = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final Map<String, XmppSession> sessions = new LinkedHashMap<>(); // by full JID, bound only
    private final Set<XmppSession> connections = ConcurrentHashMap.newKeySet();
    private final Map<String, IqHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.Consumer<String>> presenceHandlers = new ConcurrentHashMap<>();
    private final List<SubscriptionListener> subscriptionListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Hears each subscription presence the server passes on (a friend request and its answers). */
    public interface SubscriptionListener {
        /** user sent type (subscribe, subscribed, unsubscribe, unsubscribed) to contact, with its status text or null. */
        void onSubscription(String user, String contact, String type, String status);
    }

    public void addSubscriptionListener(SubscriptionListener listener) {
        subscriptionListeners.add(listener);
    }
    private final Map<String, List<String>> serviceMessages = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.BiConsumer<String, Xml.El>> hostHandlers = new ConcurrentHashMap<>();
    private volatile ServerSocket serverSocket;
    private int pushIds;

    public XmppStandIn(String domain) {
        this.domain = domain.toLowerCase();
    }

    public String getDomain() {
        return domain;
    }

    /** Listens on 127.0.0.1:port (0: any free port); one thread per connection. */
    public synchronized void start(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        serverSocket = ss;
        Thread acceptor = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket socket = ss.accept();
                    XmppSession session = new XmppSession(this, socket);
                    connections.add(session);
                    Thread t = new Thread(session, "xmpp-stand-in-" + socket.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // server socket closed by stop(), or a failed accept
                }
            }
        }, "xmpp-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /** Closes the listening socket and every connection. */
    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (XmppSession s : connections) s.close();
    }

    public void addAccount(String username, String password) {
        accounts.put(username.toLowerCase(), password);
    }

    /** Makes two accounts contacts of each other (subscription "both"), as an accepted request would. */
    public synchronized void befriend(String user, String other) {
        for (String[] pair : new String[][]{{user, other}, {other, user}}) {
            Item item = roster(pair[0].toLowerCase()).computeIfAbsent(bare(pair[1] + "@" + domain), Item::new);
            item.name = pair[1];
            item.subscription = "both";
        }
    }

    public boolean hasAccount(String username) {
        return accounts.containsKey(username.toLowerCase());
    }

    /** Serves IQ get/set whose child is {@code <elementName xmlns=namespace>}; replaces a previous handler. */
    public void registerIqHandler(String elementName, String namespace, IqHandler handler) {
        handlers.put(elementName + ' ' + namespace, handler);
    }

    /**
     * Calls handler with the sender's username for each presence carrying a child
     * {@code <elementName xmlns=namespace>} (the app's presence extensions); the presence is then
     * handled as usual.
     */
    public void registerPresenceHandler(String elementName, String namespace, java.util.function.Consumer<String> handler) {
        presenceHandlers.put(elementName + ' ' + namespace, handler);
    }

    /**
     * Hands each message and presence sent to an address on host (e.g. conference.&lt;domain&gt;)
     * to handler, with the sender's full JID, instead of routing it to a user.
     */
    void registerHostHandler(String host, java.util.function.BiConsumer<String, Xml.El> handler, String... features) {
        hostHandlers.put(host.toLowerCase(), handler);
        hostFeatures.put(host.toLowerCase(), List.of(features));
    }

    /** The disco#info features each service host answers with. */
    private final Map<String, List<String>> hostFeatures = new ConcurrentHashMap<>();

    /**
     * Sends a stanza made by a service to its "to" user: the exact session for a full JID, else
     * the available sessions (a message with none is kept offline).
     */
    synchronized void deliver(Xml.El stanza) {
        if ("message".equals(stanza.name)) {
            handleMessage(stanza);
            return;
        }
        String to = stanza.attr("to");
        String user = to == null ? null : userOf(to);
        if (user == null) return;
        XmppSession exact = sessions.get(normalize(to));
        for (XmppSession s : exact != null ? List.of(exact) : sessionsOf(user)) s.send(stanza.toXml());
    }

    /** The full JIDs of user's bound sessions, oldest first. */
    public synchronized List<String> sessionJidsOf(String user) {
        List<String> out = new ArrayList<>();
        for (XmppSession s : sessionsOf(user.toLowerCase())) out.add(s.fullJid);
        return out;
    }

    /** Ends the session bound to fullJid (its connection is closed); false when there is none. */
    public boolean closeSession(String fullJid) {
        XmppSession s;
        synchronized (this) {
            s = sessions.get(normalize(fullJid));
        }
        if (s == null) return false;
        s.close();
        sessionEnded(s);
        return true;
    }

    /** The status text of user's available presence ("" without one); null while user is not available. */
    /** Puts jid into owner's roster (as if both had agreed: subscription "both") and pushes it to owner's sessions. */
    public synchronized void addRosterItem(String owner, String jid, String name) {
        Item item = roster(owner.toLowerCase()).computeIfAbsent(jid.toLowerCase(), Item::new);
        item.name = name;
        item.subscription = "both";
        pushRoster(owner.toLowerCase(), item.toXml());
    }

    /** The subscription ("none", "to", "from", "both") of jid in owner's roster; null when not in it. */
    public synchronized String rosterSubscription(String owner, String jid) {
        Item item = roster(owner.toLowerCase()).get(jid.toLowerCase());
        return item == null ? null : item.subscription;
    }

    /** The subscription requests (presence stanzas) kept for user while offline. */
    public synchronized List<String> pendingStanzas(String user) {
        return new ArrayList<>(offline.getOrDefault(user.toLowerCase(), List.of()));
    }

    public synchronized String getPresenceStatus(String username) {
        for (XmppSession s : sessionsOf(username.toLowerCase())) {
            if (s.presence != null) {
                Xml.El status = s.presence.child("status");
                return status == null ? "" : status.text();
            }
        }
        return null;
    }

    /**
     * Messages sent to a service host such as serverreceipts.&lt;domain&gt; are kept, in
     * arrival order, as XML text; serviceMessages returns them.
     */
    public List<String> serviceMessages(String host) {
        return serviceMessages.computeIfAbsent(host.toLowerCase(), h -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /**
     * Sends a message from the server itself to a user (all its online sessions, else kept
     * offline): the given body, and JIVE properties (name to string value) as the app reads them.
     */
    public synchronized void sendFromServer(String toBareJid, String body, Map<String, String> properties) {
        Xml.El msg = new Xml.El("message", "jabber:client").set("to", bare(toBareJid)).set("from", domain)
                .set("type", "chat").set("id", "srv-" + UUID.randomUUID().toString().substring(0, 8));
        if (body != null) {
            Xml.El b = new Xml.El("body", "jabber:client");
            b.kids.add(body);
            msg.kids.add(b);
        }
        if (properties != null && !properties.isEmpty()) {
            Xml.El props = new Xml.El("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
            for (Map.Entry<String, String> e : properties.entrySet()) {
                Xml.El prop = new Xml.El("property", props.ns);
                Xml.El name = new Xml.El("name", props.ns);
                name.kids.add(e.getKey());
                Xml.El value = new Xml.El("value", props.ns).set("type", "string");
                value.kids.add(e.getValue());
                prop.kids.add(name);
                prop.kids.add(value);
                props.kids.add(prop);
            }
            msg.kids.add(props);
        }
        handleMessage(msg);
    }

    public boolean checkPassword(String username, String password) {
        return password.equals(accounts.get(username));
    }

    // ---- JIDs ----

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    private static String normalize(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid.toLowerCase() : bare(jid) + jid.substring(slash);
    }

    /** The local account a JID belongs to, or null. */
    private String userOf(String jid) {
        String bare = bare(jid);
        int at = bare.indexOf('@');
        if (at < 0 || !bare.substring(at + 1).equals(domain)) return null;
        String user = bare.substring(0, at);
        return accounts.containsKey(user) ? user : null;
    }

    private List<XmppSession> sessionsOf(String user) {
        List<XmppSession> out = new ArrayList<>();
        for (XmppSession s : sessions.values()) if (s.username.equals(user)) out.add(s);
        return out;
    }

    private Map<String, Item> roster(String user) {
        return rosters.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    // ---- session life ----

    synchronized String bind(XmppSession session, String resource) {
        String base = session.bareJid() + "/";
        String full = base + (resource != null ? resource : "r-" + UUID.randomUUID().toString().substring(0, 8));
        while (sessions.containsKey(full)) full = base + resource + "-" + UUID.randomUUID().toString().substring(0, 4);
        sessions.put(full, session);
        return full;
    }

    synchronized void sessionEnded(XmppSession session) {
        connections.remove(session);
        if (session.fullJid == null || sessions.remove(session.fullJid) != session) return;
        if (session.presence != null) {
            session.presence = null;
            broadcastPresence(session, new Xml.El("presence", "jabber:client").set("type", "unavailable"));
        }
    }

    // ---- stanzas from bound sessions ----

    synchronized void route(XmppSession from, Xml.El stanza) {
        stanza.set("from", from.fullJid);
        String to = stanza.attr("to");
        if (to != null && !"iq".equals(stanza.name)) {
            String host = bare(to).substring(bare(to).indexOf('@') + 1);
            java.util.function.BiConsumer<String, Xml.El> h = hostHandlers.get(host);
            if (h != null) {
                h.accept(from.fullJid, stanza);
                return;
            }
        }
        switch (stanza.name) {
            case "iq": handleIq(from, stanza); break;
            case "message": handleMessage(stanza); break;
            case "presence": handlePresence(from, stanza); break;
            default: break;
        }
    }

    private void handleMessage(Xml.El msg) {
        String to = msg.attr("to");
        if (to != null && bare(to).equals("serverreceipts." + domain)) {
            serviceMessages(bare(to)).add(msg.toXml());
            return;
        }
        if (to != null && bare(to).endsWith("@remotedestroy." + domain)) {
            // the remote-destroy service hands requests and receipts on to the user of this server
            to = bare(to).replace("@remotedestroy.", "@");
            msg.set("to", to);
        }
        String user = to == null ? null : userOf(to);
        if (user == null) {
            if (!"error".equals(msg.attr("type"))) sendError(msg, new XmppError("service-unavailable"));
            return;
        }
        XmppSession exact = sessions.get(normalize(to));
        // to a bare JID: the sessions that are available (sent presence); none, then offline storage
        List<XmppSession> targets = exact != null ? List.of(exact)
                : sessionsOf(user).stream().filter(s -> s.presence != null).collect(java.util.stream.Collectors.toList());
        if (targets.isEmpty()) {
            Xml.El delay = new Xml.El("delay", "urn:xmpp:delay").set("from", domain)
                    .set("stamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            msg.kids.add(delay);
            offline.computeIfAbsent(user, u -> new ArrayList<>()).add(msg.toXml());
        } else {
            for (XmppSession s : targets) s.send(msg.toXml());
        }
    }

    private void handlePresence(XmppSession from, Xml.El p) {
        for (Xml.El ext : p.elements()) {
            java.util.function.Consumer<String> h = presenceHandlers.get(ext.name + ' ' + ext.ns);
            if (h != null) h.accept(from.username);
        }
        String type = p.attr("type");
        String to = p.attr("to");
        if (to != null) {
            String contact = userOf(to);
            if (contact == null) return;
            if (type != null && type.matches("subscribe|subscribed|unsubscribe|unsubscribed")) {
                Xml.El status = p.child("status");
                subscription(from.username, bare(to), contact, type, status == null ? null : status.text());
            } else {
                XmppSession exact = sessions.get(normalize(to));
                for (XmppSession s : exact != null ? List.of(exact) : sessionsOf(contact)) s.send(p.toXml());
            }
            return;
        }
        if (type != null && !"unavailable".equals(type)) return; // probe, error: nothing to do
        boolean comingOnline = from.presence == null && type == null;
        from.presence = type == null ? p : null;
        broadcastPresence(from, p);
        if (comingOnline) {
            for (Item item : roster(from.username).values()) {
                String contact = userOf(item.jid);
                if (contact == null || !item.subscription.matches("both|to")) continue;
                for (XmppSession s : sessionsOf(contact)) {
                    if (s.presence != null) from.send(copyTo(s.presence, from.fullJid));
                }
            }
            List<String> stored = offline.remove(from.username);
            if (stored != null) for (String msg : stored) from.send(msg);
        }
    }

    /** Sends a session's presence to the online sessions of the contacts allowed to see it. */
    private void broadcastPresence(XmppSession from, Xml.El p) {
        p.set("from", from.fullJid);
        for (Item item : roster(from.username).values()) {
            String contact = userOf(item.jid);
            if (contact == null || !item.subscription.matches("both|from")) continue;
            for (XmppSession s : sessionsOf(contact)) s.send(copyTo(p, s.fullJid));
        }
    }

    private static String copyTo(Xml.El stanza, String to) {
        String old = stanza.attr("to");
        String xml = stanza.set("to", to).toXml();
        stanza.set("to", old);
        return xml;
    }

    private void subscription(String user, String contactJid, String contact, String type, String status) {
        String userJid = user + "@" + domain;
        Item contactsView = roster(contact).get(userJid);
        if ("subscribe".equals(type) && contactsView != null && contactsView.subscription.matches("both|from")) {
            // already approved: answer for the contact
            for (XmppSession s : sessionsOf(user)) {
                s.send("<presence type='subscribed'" + Xml.attrs("from", contactJid, "to", userJid) + "/>");
            }
            return;
        }
        for (SubscriptionListener l : subscriptionListeners) l.onSubscription(user, contact, type, status);
        String xml = "<presence" + Xml.attrs("type", type, "from", userJid, "to", contactJid) + ">"
                + (status == null ? "" : "<status>" + Xml.esc(status) + "</status>") + "</presence>";
        List<XmppSession> targets = sessionsOf(contact);
        if (targets.isEmpty() && "subscribe".equals(type)) {
            offline.computeIfAbsent(contact, u -> new ArrayList<>()).add(xml);
        }
        for (XmppSession s : targets) s.send(xml);
        if ("subscribe".equals(type)) return;
        // subscribed: both sides see each other; unsubscribe(d): neither does
        String sub = "subscribed".equals(type) ? "both" : "none";
        setSubscription(user, contactJid, sub);
        setSubscription(contact, userJid, sub);
        if ("both".equals(sub)) {
            for (XmppSession s : sessionsOf(user)) {
                if (s.presence != null) for (XmppSession t : targets) t.send(copyTo(s.presence, t.fullJid));
            }
            for (XmppSession t : targets) {
                if (t.presence != null) for (XmppSession s : sessionsOf(user)) s.send(copyTo(t.presence, s.fullJid));
            }
        }
    }

    private void setSubscription(String owner, String jid, String subscription) {
        Item item = roster(owner).get(jid);
        if (item == null) {
            if ("none".equals(subscription)) return;
            item = new Item(jid);
            roster(owner).put(jid, item);
        }
        item.subscription = subscription;
        pushRoster(owner, item.toXml());
    }

    private void pushRoster(String user, String itemXml) {
        for (XmppSession s : sessionsOf(user)) {
            s.send("<iq type='set'" + Xml.attrs("id", "push-" + (++pushIds), "to", s.fullJid)
                    + "><query xmlns='" + ROSTER_NS + "'>" + itemXml + "</query></iq>");
        }
    }

    // ---- IQs ----

    private void handleIq(XmppSession from, Xml.El iq) {
        String type = iq.attr("type");
        String to = iq.attr("to");
        boolean request = "get".equals(type) || "set".equals(type);
        if (to != null && to.indexOf('/') >= 0) { // to a full JID: another client (or this one)
            XmppSession target = sessions.get(normalize(to));
            if (target != null) target.send(iq.toXml());
            else if (request) sendError(iq, new XmppError("service-unavailable"));
            return;
        }
        if (!request) return; // results and errors for the server, or to bare JIDs: nothing waits for them
        List<Xml.El> children = iq.elements();
        if (children.size() != 1) {
            sendError(iq, new XmppError("bad-request"));
            return;
        }
        Xml.El child = children.get(0);
        List<String> features = to == null ? null : hostFeatures.get(bare(to));
        if (features != null && DISCO_INFO_NS.equals(child.ns) && "get".equals(type)) {
            StringBuilder sb = new StringBuilder("<query xmlns='" + DISCO_INFO_NS + "'><identity category='conference' type='text' name='"
                    + Xml.esc(bare(to)) + "'/>");
            for (String f : features) sb.append("<feature").append(Xml.attrs("var", f)).append("/>");
            from.send("<iq type='result'" + Xml.attrs("id", iq.attr("id"), "from", to, "to", from.fullJid) + ">"
                    + sb.append("</query></iq>"));
            return;
        }
        try {
            String result = answer(from, type, child);
            from.send("<iq type='result'" + Xml.attrs("id", iq.attr("id"), "from", to, "to", from.fullJid)
                    + (result == null ? "/>" : ">" + result + "</iq>"));
        } catch (XmppError e) {
            sendError(iq, e);
        } catch (RuntimeException e) {
            sendError(iq, new XmppError("internal-server-error", String.valueOf(e)));
        }
    }

    private String answer(XmppSession from, String type, Xml.El child) throws XmppError {
        IqHandler handler = handlers.get(child.name + ' ' + child.ns);
        if (handler != null) return handler.handle(from.bareJid(), type, child.toXml(null));
        switch (child.ns) {
            case PING_NS:
            case SESSION_NS:
                return null;
            case ROSTER_NS:
                if ("query".equals(child.name)) return roster(from.username, type, child);
                break;
            case DISCO_INFO_NS:
                if ("query".equals(child.name) && "get".equals(type)) return discoInfo();
                break;
            default:
                break;
        }
        throw new XmppError("service-unavailable");
    }

    private String roster(String user, String type, Xml.El query) throws XmppError {
        Map<String, Item> roster = roster(user);
        if ("get".equals(type)) {
            StringBuilder sb = new StringBuilder("<query xmlns='" + ROSTER_NS + "'>");
            for (Item item : roster.values()) sb.append(item.toXml());
            return sb.append("</query>").toString();
        }
        List<Xml.El> items = query.elements();
        if (items.size() != 1 || !"item".equals(items.get(0).name) || items.get(0).attr("jid") == null) {
            throw new XmppError("bad-request");
        }
        Xml.El el = items.get(0);
        String jid = bare(el.attr("jid"));
        if ("remove".equals(el.attr("subscription"))) {
            if (roster.remove(jid) == null) throw new XmppError("item-not-found");
            pushRoster(user, "<item" + Xml.attrs("jid", jid, "subscription", "remove") + "/>");
            String contact = userOf(jid);
            if (contact != null) setSubscription(contact, user + "@" + domain, "none");
            return null;
        }
        Item item = roster.computeIfAbsent(jid, Item::new);
        item.name = el.attr("name");
        item.groups = new ArrayList<>();
        for (Xml.El g : el.elements()) if ("group".equals(g.name)) item.groups.add(g.text());
        pushRoster(user, item.toXml());
        return null;
    }

    private String discoInfo() {
        Set<String> features = new TreeSet<>(List.of(DISCO_INFO_NS, PING_NS, ROSTER_NS));
        for (String key : handlers.keySet()) features.add(key.substring(key.indexOf(' ') + 1));
        StringBuilder sb = new StringBuilder("<query xmlns='" + DISCO_INFO_NS + "'>"
                + "<identity category='server' type='im' name='stand-in'/>");
        for (String f : features) sb.append("<feature").append(Xml.attrs("var", f)).append("/>");
        return sb.append("</query>").toString();
    }

    private void sendError(Xml.El stanza, XmppError error) {
        XmppSession sender = sessions.get(stanza.attr("from"));
        if (sender == null) return;
        sender.send("<" + stanza.name + " type='error'"
                + Xml.attrs("id", stanza.attr("id"), "from", stanza.attr("to"), "to", sender.fullJid) + ">"
                + error.toXml() + "</" + stanza.name + ">");
    }
}
