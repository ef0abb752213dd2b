// Part of the stand-in for the app's backend (used by tests and the start command): each user's
// points (the "fortune" of the points details screen): changes added by the caller, the balance
// and the changes (newest first) answered through XmppStandIn's IQ handlers. State is in memory.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PointsStandIn {
    static final String ELEMENT = "pointsdetail";
    static final String NS = "http://akey.im/protocol/xmpp/iq/pointsdetail";

    private final Map<String, List<Akeychat.PointsRecord>> records = new ConcurrentHashMap<>();

    public PointsStandIn(XmppStandIn xmpp) {
        xmpp.registerIqHandler(ELEMENT, NS, (from, type, xml) -> {
            String user = from.substring(0, from.indexOf('@')).toLowerCase();
            Akeychat.PointsDetailResponse.Builder resp = Akeychat.PointsDetailResponse.newBuilder();
            synchronized (this) {
                List<Akeychat.PointsRecord> mine = records.getOrDefault(user, List.of());
                for (int i = mine.size() - 1; i >= 0; i--) {
                    resp.addRecord(mine.get(i));
                    resp.setTotal(resp.getTotal() + mine.get(i).getAmount());
                }
            }
            return "<" + ELEMENT + " xmlns='" + NS + "'><result>"
                    + Base64.getEncoder().encodeToString(resp.build().toByteArray()) + "</result></" + ELEMENT + ">";
        });
    }

    /** user gains (or, negative, spends) amount points for reason, now. */
    public synchronized void add(String user, int amount, String reason) {
        records.computeIfAbsent(user.toLowerCase(), u -> new ArrayList<>()).add(Akeychat.PointsRecord.newBuilder()
                .setTime(System.currentTimeMillis()).setAmount(amount).setReason(reason).build());
    }
}
