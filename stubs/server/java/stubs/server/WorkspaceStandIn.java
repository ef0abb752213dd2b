// Part of the stand-in for the app's backend (used by tests and the start command):
// the workspace's server side: group attendance sign-in (sign in, a member's records, the ranking)
// and group settings, on in-memory state, answered through XmppStandIn's IQ handlers.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkspaceStandIn {
    static final String SIGN_IN_NS = "http://akey.im/protocol/xmpp/iq/mucsignin#set";
    static final String SIGN_INFO_NS = "http://akey.im/protocol/xmpp/iq/mucsignininfo";
    static final String SIGN_RANKING_NS = "http://akey.im/protocol/xmpp/iq/mucsigninranking";
    static final String ROOM_INFO_NS = "http://akey.im/protocol/xmpp/iq/mucroominfoupdate";

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");

    /** A group chat: owner, members, the sign-in settings and each member's sign-in times. */
    public static final class Room {
        public final String name;
        public String owner;
        /** Members' nicknames in the group, by account name. */
        public final Map<String, String> nicks = new LinkedHashMap<>();
        /** Each member's own settings: push ("open"/"close") and special attention (a JSON array). */
        public final Map<String, Map<String, String>> own = new LinkedHashMap<>();
        /** The group's own version (members, nicknames). */
        public long version = 1;
        public final Set<String> members = new LinkedHashSet<>();
        /** Members the owner made managers. */
        public final Set<String> managers = new LinkedHashSet<>();
        public boolean signOpen;
        public boolean signPublic;
        public boolean signAuto;
        public String signMessage = "";
        public final Map<String, String> info = new LinkedHashMap<>();
        final Map<String, List<Long>> signIns = new LinkedHashMap<>();

        Room(String name, String owner) {
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    private final XmppStandIn server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final ZoneId zone = ZoneId.systemDefault();

    /** Serves the workspace IQs on server. */
    public WorkspaceStandIn(XmppStandIn server) {
        this.server = server;
        server.registerIqHandler("mucsignin", SIGN_IN_NS, (from, type, xml) -> result("mucsignin", SIGN_IN_NS,
                signIn(user(from), parse(Akeychat.MucSignInRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucsignininfo", SIGN_INFO_NS, (from, type, xml) -> result("mucsignininfo", SIGN_INFO_NS,
                signInfo(user(from), parse(Akeychat.MucSignInUserInfoRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucsigninranking", SIGN_RANKING_NS, (from, type, xml) -> result("mucsigninranking",
                SIGN_RANKING_NS, ranking(user(from), parse(Akeychat.MucSignInRankingRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucroominfoupdate", ROOM_INFO_NS, (from, type, xml) -> {
            Akeychat.MucRoomInfoUpdateRequest req = parse(Akeychat.MucRoomInfoUpdateRequest::parseFrom, xml);
            Akeychat.MucRoomInfoUpdateResponse resp = updateInfo(user(from), req);
            java.util.function.BiConsumer<String, String> listener = changeListener;
            if (resp.getResult().getReturnCode() == 0 && listener != null) listener.accept(req.getMucroomname(), user(from));
            return result("mucroominfoupdate", ROOM_INFO_NS, resp.toByteArray());
        });
    }

    /** Told (room, by whom) after a group's settings changed; GroupStandIn tells the members. */
    volatile java.util.function.BiConsumer<String, String> changeListener;

    /** Settings only the owner may change; managers may change the others. */
    static final Set<String> OWNER_ONLY = Set.of("sign_in_switch", "sign_in_public", "sign_in_auto", "sign_in_message",
            "screenshot_punish");

    /** Creates a group (by simple name) owned by owner, with these other members. */
    public Room addRoom(String name, String owner, String... members) {
        Room room = new Room(name, owner);
        room.members.addAll(List.of(members));
        rooms.put(name, room);
        return room;
    }

    public Room room(String name) {
        return rooms.get(name);
    }

    /** Every group, in no order. */
    public List<Room> rooms() {
        return new ArrayList<>(rooms.values());
    }

    /** Drops a group (destroyed); the dropped one, or null. */
    public Room removeRoom(String name) {
        return rooms.remove(name);
    }

    /** by sets one of a group's settings, as its IQ would (the members are told). "success" or why not. */
    public String update(String room, String by, String key, String value) {
        synchronized (server) { // the lock order of stanzas routed by the server
            Akeychat.MucRoomInfoUpdateResponse resp = updateInfo(by, Akeychat.MucRoomInfoUpdateRequest.newBuilder()
                    .setMucroomname(room).addKey(key).addValue(value).build());
            java.util.function.BiConsumer<String, String> listener = changeListener;
            if (resp.getResult().getReturnCode() == 0 && listener != null) listener.accept(room, by);
            return resp.getResult().getDescription();
        }
    }

    /** Records a sign-in at the given time (as if made then). */
    public synchronized void addSignIn(String room, String user, long time) {
        rooms.get(room).signIns.computeIfAbsent(user, u -> new ArrayList<>()).add(time);
    }

    /** The times a member signed in to a group, oldest first. */
    public synchronized List<Long> signIns(String room, String user) {
        return new ArrayList<>(rooms.get(room).signIns.getOrDefault(user, List.of()));
    }

    // ---- handlers ----

    private synchronized Akeychat.MucSignInResponse signIn(String user, Akeychat.MucSignInRequest req) {
        Akeychat.MucSignInResponse.Builder resp = Akeychat.MucSignInResponse.newBuilder();
        Room room = rooms.get(req.getMucroomname());
        if (room == null || !room.members.contains(user)) {
            return resp.setResult(fail(404, "not a member of this group")).build();
        }
        if (!room.signOpen) {
            return resp.setResult(fail(1, "sign-in is off in this group")).build();
        }
        if (req.getIsAutoSignin() && !room.signAuto) {
            return resp.setResult(fail(3, "automatic sign-in is off in this group")).build();
        }
        List<Long> times = room.signIns.computeIfAbsent(user, u -> new ArrayList<>());
        LocalDate today = LocalDate.now(zone);
        for (long t : times) {
            if (day(t).equals(today)) return resp.setResult(fail(2, "already signed in today")).setSigninTime(t).build();
        }
        long now = System.currentTimeMillis();
        times.add(now);
        return resp.setResult(ok()).setSigninTime(now).build();
    }

    private synchronized Akeychat.MucSignInUserInfoResponse signInfo(String user, Akeychat.MucSignInUserInfoRequest req) {
        Akeychat.MucSignInUserInfoResponse.Builder resp = Akeychat.MucSignInUserInfoResponse.newBuilder();
        Room room = rooms.get(req.getMucroomname());
        if (room == null || !room.members.contains(user)) {
            return resp.setResult(fail(404, "not a member of this group")).build();
        }
        String who = req.hasUsername() ? req.getUsername() : user;
        if (!who.equals(user) && !room.signPublic && !room.owner.equals(user)) {
            return resp.setResult(fail(403, "the ranking of this group is not public")).build();
        }
        List<Long> times = room.signIns.getOrDefault(who, List.of());
        for (long t : times) resp.addRecord(Akeychat.MucSignInUserRecord.newBuilder().setSigninTime(t));
        return resp.setResult(ok()).setContinuousSigninCount(continuous(times)).setAllSigninCount(days(times).size()).build();
    }

    private synchronized Akeychat.MucSignInRankingResponse ranking(String user, Akeychat.MucSignInRankingRequest req) {
        Akeychat.MucSignInRankingResponse.Builder resp = Akeychat.MucSignInRankingResponse.newBuilder();
        Room room = rooms.get(req.getMucroomname());
        if (room == null || !room.members.contains(user)) {
            return resp.setResult(fail(404, "not a member of this group")).build();
        }
        if (!room.signPublic && !room.owner.equals(user)) {
            return resp.setResult(fail(403, "the ranking of this group is not public")).build();
        }
        List<Akeychat.UserMucSignInInfo> infos = new ArrayList<>();
        for (String member : room.members) {
            List<Long> times = room.signIns.getOrDefault(member, List.of());
            Akeychat.UserMucSignInInfo.Builder info = Akeychat.UserMucSignInInfo.newBuilder().setUsername(member)
                    .setContinuousSigninCount(continuous(times)).setAllSigninCount(days(times).size());
            if (!times.isEmpty()) info.setLastSigninTime(times.get(times.size() - 1));
            infos.add(info.build());
        }
        Comparator<Akeychat.UserMucSignInInfo> order = req.getRankingType() == Akeychat.RankingType.AllSignInCountDescType
                ? Comparator.comparingInt(Akeychat.UserMucSignInInfo::getAllSigninCount)
                : Comparator.comparingInt(Akeychat.UserMucSignInInfo::getContinuousSigninCount);
        infos.sort(order.reversed());
        return resp.setResult(ok()).addAllUserSigninInfo(infos).build();
    }

    private synchronized Akeychat.MucRoomInfoUpdateResponse updateInfo(String user, Akeychat.MucRoomInfoUpdateRequest req) {
        Akeychat.MucRoomInfoUpdateResponse.Builder resp = Akeychat.MucRoomInfoUpdateResponse.newBuilder();
        Room room = rooms.get(req.getMucroomname());
        if (room == null) return resp.setResult(fail(404, "no such group")).build();
        if (req.getKeyCount() != req.getValueCount()) return resp.setResult(fail(400, "keys and values differ")).build();
        for (String key : req.getKeyList()) {
            if (!room.owner.equals(user) && (OWNER_ONLY.contains(key) || !room.managers.contains(user))) {
                return resp.setResult(fail(403, "only the owner may change the group")).build();
            }
        }
        for (int i = 0; i < req.getKeyCount(); i++) {
            String value = req.getValue(i);
            switch (req.getKey(i)) {
                case "sign_in_switch": room.signOpen = Boolean.parseBoolean(value); break;
                case "sign_in_public": room.signPublic = Boolean.parseBoolean(value); break;
                case "sign_in_auto": room.signAuto = Boolean.parseBoolean(value); break;
                case "sign_in_message": room.signMessage = value; break;
                default: room.info.put(req.getKey(i), value); break;
            }
        }
        return resp.setResult(ok()).build();
    }

    // ---- counting ----

    private LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    private TreeSet<LocalDate> days(List<Long> times) {
        TreeSet<LocalDate> days = new TreeSet<>();
        for (long t : times) days.add(day(t));
        return days;
    }

    /** Days in a row up to today (or up to yesterday, while today is still open). */
    private int continuous(List<Long> times) {
        TreeSet<LocalDate> days = days(times);
        LocalDate d = LocalDate.now(zone);
        if (!days.contains(d)) d = d.minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    // ---- wire ----

    static String user(String bareJid) {
        return bareJid.substring(0, bareJid.indexOf('@'));
    }

    static byte[] req(String childXml) throws XmppError {
        Matcher m = REQ.matcher(childXml);
        if (!m.find()) throw new XmppError("bad-request", "no req");
        return Base64.getMimeDecoder().decode(m.group(1));
    }

    /** Reads a protobuf request from bytes. */
    interface Parser<T> {
        T parse(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException;
    }

    static <T> T parse(Parser<T> parser, String childXml) throws XmppError {
        try {
            return parser.parse(req(childXml));
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request", "bad request: " + e.getMessage());
        }
    }

    static String result(String element, String ns, byte[] bytes) {
        return "<" + element + " xmlns='" + ns + "'><result>" + Base64.getEncoder().encodeToString(bytes) + "</result></" + element + ">";
    }

    static Akeychat.OpBaseResult ok() {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(0).setDescription("success").build();
    }

    static Akeychat.OpBaseResult fail(int code, String why) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).setDescription(why).build();
    }
}
