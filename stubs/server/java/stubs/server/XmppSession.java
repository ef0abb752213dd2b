// Part of the stand-in for the app's backend (used by tests and the start command):
// one client connection of XmppStandIn: stream opening, SASL PLAIN, resource binding, then stanzas.
package stubs.server;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

final class XmppSession implements Runnable {
    static final String STREAMS_NS = "http://etherx.jabber.org/streams";
    static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";

    private final XmppStandIn server;
    private final Socket socket;
    private final Writer out;
    private volatile boolean closed;

    /** Set once SASL succeeded. */
    String username;
    /** Set once a resource is bound: username@domain/resource. */
    String fullJid;
    /** The last available presence the client sent (null: not available); guarded by the server. */
    Xml.El presence;

    XmppSession(XmppStandIn server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    String bareJid() {
        return username + "@" + server.getDomain();
    }

    @Override
    public void run() {
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader r = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
            // A restarted stream (after SASL) arrives as a nested <stream:stream>, so one reader serves the
            // whole connection: every start tag seen here is a stream header or a top-level stanza.
            while (!closed && r.hasNext()) {
                int event = r.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    if ("stream".equals(r.getLocalName()) && STREAMS_NS.equals(r.getNamespaceURI())) {
                        openStream();
                    } else {
                        handle(Xml.read(r));
                    }
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    break; // </stream:stream>
                }
            }
        } catch (Exception e) {
            // connection dropped or broken XML: end the session
        } finally {
            send("</stream:stream>");
            close();
            server.sessionEnded(this);
        }
    }

    private void openStream() {
        // Only the PLAIN mechanism is offered, and no STARTTLS feature is ever sent, so the whole
        // connection stays unencrypted; servers following RFC 6120 normally offer STARTTLS before
        // SASL.
        String features = username == null
                ? "<mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms>"
                : "<bind xmlns='" + BIND_NS + "'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>";
        send("<stream:stream xmlns='jabber:client' xmlns:stream='" + STREAMS_NS + "'"
                + Xml.attrs("id", UUID.randomUUID().toString(), "from", server.getDomain())
                + " version='1.0' xml:lang='en'><stream:features>" + features + "</stream:features>");
    }

    private void handle(Xml.El el) {
        if (username == null) {
            if ("auth".equals(el.name) && SASL_NS.equals(el.ns)) authenticate(el); else streamError("not-authorized");
        } else if (fullJid == null) {
            Xml.El bind = "iq".equals(el.name) ? el.child("bind") : null;
            if (bind != null && BIND_NS.equals(bind.ns)) bind(el, bind); else streamError("not-authorized");
        } else {
            server.route(this, el);
        }
    }

    private void authenticate(Xml.El auth) {
        String failure = null;
        if (!"PLAIN".equals(auth.attr("mechanism"))) {
            failure = "invalid-mechanism";
        } else {
            try {
                // authzid NUL authcid NUL password
                String[] parts = new String(Base64.getDecoder().decode(auth.text().trim()), StandardCharsets.UTF_8)
                        .split("\0", -1);
                // The username is only lowercased. Servers following RFC 6120 also apply full
                // localpart preparation to it.
                String user = parts.length == 3 ? parts[1].toLowerCase() : null;
                String authzid = parts.length == 3 ? parts[0] : null;
                boolean authzOk = authzid != null
                        && (authzid.isEmpty() || authzid.equalsIgnoreCase(user + "@" + server.getDomain()));
                if (user != null && authzOk && server.checkPassword(user, parts[2])) {
                    username = user;
                } else {
                    failure = "not-authorized";
                }
            } catch (IllegalArgumentException e) {
                failure = "incorrect-encoding";
            }
        }
        send(failure == null ? "<success xmlns='" + SASL_NS + "'/>"
                : "<failure xmlns='" + SASL_NS + "'><" + failure + "/></failure>");
    }

    private void bind(Xml.El iq, Xml.El bind) {
        Xml.El res = bind.child("resource");
        String resource = res == null || res.text().trim().isEmpty() ? null : res.text().trim();
        fullJid = server.bind(this, resource);
        send("<iq type='result'" + Xml.attrs("id", iq.attr("id")) + "><bind xmlns='" + BIND_NS + "'><jid>"
                + Xml.esc(fullJid) + "</jid></bind></iq>");
    }

    private void streamError(String condition) {
        send("<stream:error><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
        close();
    }

    /** Writes raw XML to the client; a failed write ends the connection. */
    void send(String xml) {
        synchronized (out) {
            if (closed) return;
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
