// Part of the stand-in for the app's backend (used by tests and the start command):
// the messages users report, kept in memory and received through the reportmessage IQ in the
// app's wire form <reportmessage xmlns=ns><req>BASE64</req>.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageReports {
    public static final String ELEMENT = "reportmessage";
    public static final String NS = "http://akey.im/protocol/xmpp/iq/reportmessage";
    /** Return codes: taken, no message named, already reported by this user. */
    public static final int OK = 0, NO_MESSAGE = 1, DUPLICATE = 2;

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");

    /** One report: who reported which message. */
    public static final class Report {
        public final String reporter;
        public final Akeychat.ReportMessageRequest request;

        Report(String reporter, Akeychat.ReportMessageRequest request) {
            this.reporter = reporter;
            this.request = request;
        }
    }

    private final List<Report> reports = new ArrayList<>();

    /** Makes a report store and serves its IQ on the given server. */
    public static MessageReports serveOn(XmppStandIn server) {
        MessageReports store = new MessageReports();
        server.registerIqHandler(ELEMENT, NS, (from, type, xml) -> store.report(from, xml));
        return store;
    }

    /** The reports taken, oldest first. */
    public synchronized List<Report> list() {
        return new ArrayList<>(reports);
    }

    private synchronized String report(String from, String xml) throws XmppError {
        Matcher m = REQ.matcher(xml);
        if (!m.find()) throw new XmppError("bad-request");
        Akeychat.ReportMessageRequest req;
        try {
            req = Akeychat.ReportMessageRequest.parseFrom(Base64.getMimeDecoder().decode(m.group(1).trim()));
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
        String reporter = from.contains("/") ? from.substring(0, from.indexOf('/')) : from;
        int code = OK;
        if (req.getMessageId().isEmpty()) {
            code = NO_MESSAGE;
        } else if (reports.stream().anyMatch(r -> r.reporter.equals(reporter) && r.request.getMessageId().equals(req.getMessageId()))) {
            code = DUPLICATE;
        } else {
            reports.add(new Report(reporter, req));
        }
        byte[] body = Akeychat.ReportMessageResponse.newBuilder()
                .setResult(Akeychat.OpBaseResult.newBuilder().setReturnCode(code)).build().toByteArray();
        return "<" + ELEMENT + " xmlns='" + NS + "'><result>" + Base64.getEncoder().encodeToString(body) + "</result></" + ELEMENT + ">";
    }
}
