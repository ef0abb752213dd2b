package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemType;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.xmlpull.v1.XmlPullParser;

/** Drives the XMPP stand-in with the real Smack client the app uses. */
public class XmppStandInTest {
    private static final String DOMAIN = "im.test";
    private static final String ECHO_NS = "urn:test:echo";

    /**
     * Rebuilt before each test, so accounts, roster state and stored messages never carry over
     * between tests.
     */
    private XmppStandIn server;
    /**
     * Holds every client made by connect, including ones that never logged in, so stopServer can
     * disconnect them all.
     */
    private final List<XMPPTCPConnection> connections = new ArrayList<>();

    /** A custom IQ: {@code <echo xmlns='urn:test:echo'>text</echo>}, in any namespace for the error cases. */
    static final class EchoIq extends IQ {
        final String text;

        EchoIq(String namespace, String text) {
            super("echo", namespace);
            this.text = text;
            // Smack adds the type attribute itself; the handler receives it and echoes it back,
            // which is why the expected reply contains "get".
            setType(Type.get);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            // Closes the opening tag before adding text; escaping turns "hi & bye" into "hi &amp;
            // bye" on the wire.
            xml.rightAngleBracket();
            xml.escape(text);
            return xml;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new XmppStandIn(DOMAIN);
        server.addAccount("alice", "secret-a");
        server.addAccount("bob", "secret-b");
        server.registerIqHandler("echo", ECHO_NS, (from, type, childXml) -> {
            // Any child XML containing "missing", including the text of the request, is answered
            // with the item-not-found error checked in customIqHandlerAndErrors.
            if (childXml.contains("missing")) throw new XmppError("item-not-found");
            // Takes the raw, still-escaped text between the first '>' and the last '<'. For
            // example, "<echo xmlns='urn:test:echo'>hi &amp; bye</echo>" yields "hi &amp; bye",
            // which is reused unescaped; only the new prefix goes through Xml.esc.
            String text = childXml.substring(childXml.indexOf('>') + 1, childXml.lastIndexOf('<'));
            return "<echo xmlns='" + ECHO_NS + "'>" + Xml.esc(from + " " + type + ": ") + text + "</echo>";
        });
        // The test never assumes a fixed port: connect reads the one in use from getPort.
        server.start(0);
        // ProviderManager is global, so this registration lets Smack turn echo replies back into
        // EchoIq; nextText returns the unescaped element text.
        ProviderManager.addIQProvider("echo", ECHO_NS, new IQProvider<EchoIq>() {
            @Override
            public EchoIq parse(XmlPullParser parser, int initialDepth) throws Exception {
                return new EchoIq(ECHO_NS, parser.nextText());
            }
        });
    }

    @After
    public void stopServer() {
        // Clients are closed before the server stops, so they end their own sessions first.
        for (XMPPTCPConnection c : connections) c.disconnect();
        server.stop();
    }

    private XMPPTCPConnection connect(String user, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password)
                .setXmppDomain(DOMAIN)
                .setHostAddress(InetAddress.getByName("127.0.0.1"))
                .setPort(server.getPort())
                .setSecurityMode(SecurityMode.disabled)
                .setResource("test")
                .build());
        connections.add(c);
        // Set before connect so incoming subscription requests are accepted automatically; without
        // this the roster entries would never reach "both".
        Roster.getInstanceFor(c).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        c.connect();
        return c;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls at most 400 times, 50 ms apart, which is about 20 seconds; the last check after
        // the loop turns a timeout into a failed assertion named by what.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(what, condition.getAsBoolean());
    }

    private static boolean isBoth(Roster roster, BareJid jid) {
        RosterEntry e = roster.getEntry(jid);
        // A missing entry counts as not yet subscribed rather than failing.
        return e != null && e.getType() == ItemType.both;
    }

    @Test
    public void loginRosterPresenceMessagesAndPing() throws Exception {
        assertTrue(server.hasAccount("alice"));
        try {
            // This connection is kept in the list even though login throws, so stopServer still
            // closes it.
            connect("alice", "wrong").login();
            fail("a wrong password must not log in");
        } catch (SASLErrorException expected) {
            assertEquals("not-authorized", expected.getSASLFailure().getSASLErrorString());
        }

        XMPPTCPConnection alice = connect("alice", "secret-a");
        XMPPTCPConnection bob = connect("bob", "secret-b");
        alice.login();
        bob.login();
        assertEquals("alice@im.test/test", alice.getUser().toString());
        BareJid aliceJid = JidCreate.bareFrom("alice@" + DOMAIN);
        BareJid bobJid = JidCreate.bareFrom("bob@" + DOMAIN);

        // Roster: each adds the other; the subscription requests are accepted, both end up "both".
        Roster aliceRoster = Roster.getInstanceFor(alice);
        Roster bobRoster = Roster.getInstanceFor(bob);
        aliceRoster.createEntry(bobJid, "Bob", new String[] {"Friends"});
        bobRoster.createEntry(aliceJid, "Alice", null);
        // Each side's request is accepted by the other, so both entries should move to "both" once
        // both requests have been handled.
        waitFor("mutual subscription", () -> isBoth(aliceRoster, bobJid) && isBoth(bobRoster, aliceJid));
        assertEquals("Bob", aliceRoster.getEntry(bobJid).getName());
        waitFor("presence exchanged", () -> aliceRoster.getPresence(bobJid).isAvailable()
                && bobRoster.getPresence(aliceJid).isAvailable());

        // Message to a bare JID reaches the online session, from the sender's full JID.
        BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(s -> bobInbox.add((Message) s), MessageWithBodiesFilter.INSTANCE);
        // The angle brackets and ampersand test that the body is escaped on send and unescaped on
        // receipt.
        alice.sendStanza(new Message(bobJid, "hello <bob> & co"));
        Message received = bobInbox.poll(20, TimeUnit.SECONDS);
        assertNotNull("message delivered", received);
        assertEquals("hello <bob> & co", received.getBody());
        // The recipient sees the sender's full JID with resource, not the bare JID the message was
        // addressed to.
        assertEquals(alice.getUser(), received.getFrom());

        // Bob goes offline: Alice sees it, her message is kept and delivered when he logs in again.
        bob.disconnect();
        waitFor("bob unavailable", () -> !aliceRoster.getPresence(bobJid).isAvailable());
        alice.sendStanza(new Message(bobJid, "while you were away"));
        XMPPTCPConnection bob2 = connect("bob", "secret-b");
        BlockingQueue<Message> bob2Inbox = new LinkedBlockingQueue<>();
        // The listener is added before login, so a stored message pushed right after login is not
        // missed.
        bob2.addAsyncStanzaListener(s -> bob2Inbox.add((Message) s), MessageWithBodiesFilter.INSTANCE);
        bob2.login();
        Message stored = bob2Inbox.poll(20, TimeUnit.SECONDS);
        assertNotNull("offline message delivered", stored);
        assertEquals("while you were away", stored.getBody());

        assertTrue("ping", PingManager.getInstanceFor(alice).pingMyServer());
    }

    @Test
    public void customIqHandlerAndErrors() throws Exception {
        XMPPTCPConnection alice = connect("alice", "secret-a");
        alice.login();

        // The handler puts the sender's bare JID and the IQ type in front of the echoed text.
        EchoIq reply = alice.createStanzaCollectorAndSend(new EchoIq(ECHO_NS, "hi & bye")).nextResultOrThrow();
        assertEquals("alice@im.test get: hi & bye", reply.text);

        assertIqError(alice, new EchoIq(ECHO_NS, "missing"), XMPPError.Condition.item_not_found);
        // No handler is registered for this namespace, so the test expects service-unavailable.
        assertIqError(alice, new EchoIq("urn:test:unknown", "x"), XMPPError.Condition.service_unavailable);
    }

    private static void assertIqError(XMPPTCPConnection c, IQ iq, XMPPError.Condition condition) throws Exception {
        try {
            // A result reply means no error was raised, so fail reports which condition was
            // expected.
            c.createStanzaCollectorAndSend(iq).nextResultOrThrow();
            fail("expected " + condition);
        } catch (XMPPErrorException e) {
            assertEquals(condition, e.getXMPPError().getCondition());
        }
    }
}
