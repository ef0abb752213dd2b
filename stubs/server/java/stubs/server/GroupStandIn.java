// Part of the stand-in for the app's backend (used by tests and the start command):
// groups (MUC rooms) on the rooms of WorkspaceStandIn: the list of a user's rooms, create, quit,
// destroy and kick (each member is told by a control message; a change of settings by
// "group_changed"), the room service at
// conference.<domain> (join/leave presences, group messages to every member, history), the
// clear-screen IQ, join requests (told to the owner and managers through NotificationStandIn), the remote destroy of a room's messages (gremotedestroy.<domain>) and the recall
// of a group message (by its sender, the owner or a manager, within RECALL_LIMIT_MS).
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;
import static stubs.server.WorkspaceStandIn.user;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GroupStandIn {
    static final String LIST_NS = "http://akey.im/protocol/xmpp/iq/mucroomlist";
    static final String CREATE_NS = "http://akey.im/protocol/xmpp/iq/mucroomcreate";
    static final String OP_NS = "http://akey.im/protocol/xmpp/iq/mucroomop";
    static final String CLEAR_NS = "http://akey.im/protocol/xmpp/iq/clearscreen";
    static final String MUC_USER_NS = "http://jabber.org/protocol/muc#user";
    static final String INFO_NS = "http://akey.im/protocol/xmpp/iq/mucroominfo";
    static final String JOIN_NS = "http://akey.im/protocol/xmpp/iq/mucjoin";
    static final String REVIEW_LIST_NS = "http://akey.im/protocol/xmpp/iq/mucreviewlist";
    static final String REVIEW_NS = "http://akey.im/protocol/xmpp/iq/mucreview";
    /** The reply code of a vote on a review that was already decided. */
    public static final int REVIEW_CLOSED = 20303;

    /** A request to join a room, waiting for the votes of its managers (or members, where allowed). */
    public static final class Review {
        public final String id;
        public final String room;
        public final String applicant;
        public final String tips;
        final long time = System.currentTimeMillis();
        public final Map<String, String> agree = new LinkedHashMap<>();
        public final Map<String, String> disagree = new LinkedHashMap<>();
        /** "open", "accepted" or "refused". */
        public String state = "open";

        Review(String id, String room, String applicant, String tips) {
            this.id = id;
            this.room = room;
            this.applicant = applicant;
            this.tips = tips;
        }
    }

    private final Map<String, Review> reviews = new LinkedHashMap<>();

    private final XmppStandIn server;
    private final WorkspaceStandIn workspace;
    private final String conference;
    /** Per room: the occupants' full JIDs to their nicks. */
    private final Map<String, Map<String, String>> occupants = new ConcurrentHashMap<>();
    /** Per room: the group messages kept, as XML. */
    private final Map<String, List<String>> history = new ConcurrentHashMap<>();
    /** The rooms whose messages were destroyed remotely, in order. */
    public final List<String> remoteDestroyed = new java.util.concurrent.CopyOnWriteArrayList<>();
    private long version = 1;

    /** Serves groups on server, with the rooms kept by workspace. */
    public GroupStandIn(XmppStandIn server, WorkspaceStandIn workspace) {
        this.server = server;
        this.workspace = workspace;
        this.conference = "conference." + server.getDomain();
        server.registerIqHandler("mucroomlist", LIST_NS, (from, type, xml) -> result("mucroomlist", LIST_NS,
                list(user(from)).toByteArray()));
        server.registerIqHandler("mucroomcreate", CREATE_NS, (from, type, xml) -> result("mucroomcreate", CREATE_NS,
                create(user(from), parse(Akeychat.MucRoomCreateRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucroomop", OP_NS, (from, type, xml) -> result("mucroomop", OP_NS,
                op(user(from), parse(Akeychat.MucRoomOpRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("clearscreen", CLEAR_NS, (from, type, xml) -> result("clearscreen", CLEAR_NS,
                clearScreen(user(from), parse(Akeychat.MucroomClearScreenRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucroominfo", INFO_NS, (from, type, xml) -> result("mucroominfo", INFO_NS,
                roomInfo(user(from), parse(Akeychat.MucRoomInfoRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucjoin", JOIN_NS, (from, type, xml) -> result("mucjoin", JOIN_NS,
                join(user(from), parse(Akeychat.MucJoinRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucreviewlist", REVIEW_LIST_NS, (from, type, xml) -> result("mucreviewlist",
                REVIEW_LIST_NS, reviewList(user(from), parse(Akeychat.MucReviewInfoListRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucreview", REVIEW_NS, (from, type, xml) -> result("mucreview", REVIEW_NS,
                vote(user(from), parse(Akeychat.MucReviewRequest::parseFrom, xml)).toByteArray()));
        server.registerHostHandler(conference, this::roomStanza, "http://jabber.org/protocol/muc");
        server.registerHostHandler("gremotedestroy." + server.getDomain(), this::remoteDestroy);
        workspace.changeListener = this::changed;
        server.registerIqHandler("mucpushstatus", PUSH_NS, (from, type, xml) -> result("mucpushstatus", PUSH_NS,
                own(user(from), parse(Akeychat.MucPushStatusRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucspecialattention", ATTENTION_NS, (from, type, xml) -> result("mucspecialattention",
                ATTENTION_NS, attention(user(from), parse(Akeychat.MucSpecialAttentionRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("mucmemberop", MEMBER_OP_NS, (from, type, xml) -> result("mucmemberop", MEMBER_OP_NS,
                memberOp(user(from), parse(Akeychat.MucRoomOpRequest::parseFrom, xml)).toByteArray()));
    }

    static final String PUSH_NS = "http://akey.im/protocol/xmpp/iq/mucpushstatus";
    static final String ATTENTION_NS = "http://akey.im/protocol/xmpp/iq/mucspecialattention";
    static final String MEMBER_OP_NS = "http://akey.im/protocol/xmpp/iq/mucmemberop";

    /** A member's own setting of a room (push, special_attention), or null. */
    public synchronized String own(String room, String user, String key) {
        return workspace.room(room).own.getOrDefault(user, Map.of()).get(key);
    }

    /** A member switches the notifications of a room's messages ("open" or "close"). */
    private synchronized Akeychat.MucPushStatusResponse own(String user, Akeychat.MucPushStatusRequest req) {
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null || !room.members.contains(user)) {
            return Akeychat.MucPushStatusResponse.newBuilder().setResult(fail(403, "not a member of this group")).build();
        }
        if (!"open".equals(req.getStatus()) && !"close".equals(req.getStatus())) {
            return Akeychat.MucPushStatusResponse.newBuilder().setResult(fail(400, "status is open or close")).build();
        }
        room.own.computeIfAbsent(user, u -> new LinkedHashMap<>()).put("push", req.getStatus());
        return Akeychat.MucPushStatusResponse.newBuilder().setResult(ok()).build();
    }

    /** A member adds another member to (or drops one from) its special attention in a room. */
    private synchronized Akeychat.MucSpecialAttentionResponse attention(String user, Akeychat.MucSpecialAttentionRequest req) {
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null || !room.members.contains(user)) {
            return Akeychat.MucSpecialAttentionResponse.newBuilder().setResult(fail(403, "not a member of this group")).build();
        }
        if (req.getAdd() && !room.members.contains(req.getUsername())) {
            return Akeychat.MucSpecialAttentionResponse.newBuilder().setResult(fail(404, "no such member")).build();
        }
        Map<String, String> mine = room.own.computeIfAbsent(user, u -> new LinkedHashMap<>());
        List<String> names = new ArrayList<>();
        String old = mine.get("special_attention");
        if (old != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"").matcher(old);
            while (m.find()) names.add(m.group(1));
        }
        names.remove(req.getUsername());
        if (req.getAdd()) names.add(req.getUsername());
        StringBuilder json = new StringBuilder("[");
        for (String n : names) json.append(json.length() > 1 ? "," : "").append('"').append(n).append('"');
        mine.put("special_attention", json.append(']').toString());
        return Akeychat.MucSpecialAttentionResponse.newBuilder().setResult(ok()).build();
    }

    /** A member's own change in a room: op "alias" sets its nickname there (unless nicknames are forbidden). */
    private synchronized Akeychat.MucRoomOpResponse memberOp(String user, Akeychat.MucRoomOpRequest req) {
        Akeychat.MucRoomOpResponse.Builder resp = Akeychat.MucRoomOpResponse.newBuilder();
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null || !room.members.contains(user)) return resp.setResult(fail(403, "not a member of this group")).build();
        if (!"alias".equals(req.getOp())) return resp.setResult(fail(400, "unknown operation " + req.getOp())).build();
        if (Boolean.parseBoolean(room.info.get("group_nickname_prohibited")) && !room.owner.equals(user)
                && !room.managers.contains(user)) {
            return resp.setResult(fail(403, "this group does not allow nicknames")).build();
        }
        room.nicks.put(user, req.getAlias());
        room.version++;
        version++;
        return resp.setResult(ok()).setVersion(version).setGroupVersion(room.version).build();
    }

    /** A room's settings changed (by a member): the list version moves on and the other members are told. */
    private synchronized void changed(String name, String by) {
        WorkspaceStandIn.Room room = workspace.room(name);
        if (room == null) return;
        version++;
        for (String m : room.members) {
            if (!m.equals(by)) notice(m, "group_changed", name);
        }
    }

    /** The room JID of a room's simple name. */
    public String jid(String room) {
        return room + "@" + conference;
    }

    /** Whether name is a room's session as a member's app names it (room and member, the lesser first, joined by "_"). */
    public boolean isGroupSession(String name) {
        return workspace.rooms().stream().anyMatch(r -> r.members.stream()
                .anyMatch(m -> name.equals(r.name.compareTo(m) <= 0 ? r.name + "_" + m : m + "_" + r.name)));
    }

    /** The group messages the room keeps, as XML, oldest first. */
    public List<String> history(String room) {
        return new ArrayList<>(history.getOrDefault(room, List.of()));
    }

    /** The nicks in the room now (joined sessions). */
    public List<String> occupants(String room) {
        return new ArrayList<>(occupants.getOrDefault(room, Map.of()).values());
    }

    /** The owner (or a manager) by destroys the room, as its IQ would. "success" or why not. */
    public String destroy(String room, String by) {
        synchronized (server) { // the lock order of stanzas routed by the server
            return op(by, Akeychat.MucRoomOpRequest.newBuilder().setMucroomname(room).setOp("destroy").build())
                    .getResult().getDescription();
        }
    }

    /** by removes who from the room, as its IQ would. "success" or why not. */
    public String kick(String room, String by, String who) {
        synchronized (server) {
            return op(by, Akeychat.MucRoomOpRequest.newBuilder().setMucroomname(room).setOp("kick").setUsername(who).build())
                    .getResult().getDescription();
        }
    }

    /** A group message from member into the room, as if sent by its client. */
    public void post(String room, String member, String body) {
        Xml.El msg = new Xml.El("message", "jabber:client").set("to", jid(room)).set("type", "groupchat")
                .set("id", "m-" + UUID.randomUUID().toString().substring(0, 8));
        Xml.El b = new Xml.El("body", "jabber:client");
        b.kids.add(body);
        msg.kids.add(b);
        post(room, member, msg);
    }

    /** A group message stanza (body, properties) from member into the room, as if sent by its client. */
    void post(String room, String member, Xml.El msg) {
        msg.set("to", jid(room)).set("type", "groupchat");
        synchronized (server) {
            roomStanza(member + "@" + server.getDomain() + "/stand-in", msg);
        }
    }

    /** Tells of join requests and their answers, when set (BackendStandIn). */
    NotificationStandIn notifications;

    /** A user asks to join a room (tips: their words); the review that waits for votes. */
    public synchronized Review addJoinRequest(String room, String user, String tips) {
        Review review = new Review("r" + (reviews.size() + 1), room, user, tips);
        reviews.put(review.id, review);
        return review;
    }

    private void tell(String to, String kind, Review review, String receiver, String operator) {
        if (notifications != null) {
            WorkspaceStandIn.Room r = workspace.room(review.room);
            notifications.groupRequest(to, kind, review, receiver, r.info.getOrDefault("subject", r.name), operator);
        }
    }

    public synchronized Review review(String id) {
        return reviews.get(id);
    }

    // ---- IQs ----

    /** A room's profile, for its members and, for a public group, anyone. */
    private synchronized Akeychat.MucRoomInfoResponse roomInfo(String user, Akeychat.MucRoomInfoRequest req) {
        Akeychat.MucRoomInfoResponse.Builder resp = Akeychat.MucRoomInfoResponse.newBuilder();
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null) return resp.setResult(fail(404, "no such group")).build();
        if (!room.members.contains(user) && !Boolean.parseBoolean(room.info.get("public_group"))) {
            return resp.setResult(fail(403, "this group is not public")).build();
        }
        return resp.setResult(ok()).setRoom(info(room)).build();
    }

    /** A request to join: joins at once where the group lets anyone in (join_direct), else waits for review. */
    private synchronized Akeychat.MucRoomOpResponse join(String user, Akeychat.MucJoinRequest req) {
        Akeychat.MucRoomOpResponse.Builder resp = Akeychat.MucRoomOpResponse.newBuilder();
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null) return resp.setResult(fail(404, "no such group")).build();
        if (room.members.contains(user)) return resp.setResult(fail(409, "you are already in this group")).build();
        if (Boolean.parseBoolean(room.info.get("join_direct"))) {
            room.members.add(user);
            version++;
            return resp.setResult(ok()).setVersion(version).build();
        }
        for (Review r : reviews.values()) {
            if (r.room.equals(room.name) && r.applicant.equals(user) && "open".equals(r.state)) {
                return resp.setResult(fail(409, "your request is waiting for review")).build();
            }
        }
        Review review = addJoinRequest(room.name, user, req.getTips());
        // told to the owner and managers, who answer it, and to the requester
        java.util.Set<String> deciders = new java.util.LinkedHashSet<>(room.managers);
        deciders.add(room.owner);
        for (String m : deciders) tell(m, "mucroom_request", review, m, null);
        tell(user, "mucroom_request", review, room.owner, null);
        return resp.setResult(ok()).setVersion(version).build();
    }

    /** Who may vote on a room's reviews: owner and managers, and members where members may vote. */
    private static boolean mayVote(WorkspaceStandIn.Room room, String user) {
        return room.owner.equals(user) || room.managers.contains(user)
                || room.members.contains(user) && Boolean.parseBoolean(room.info.get("group_info_allow_members_vote"));
    }

    private synchronized Akeychat.MucReviewInfoListResponse reviewList(String user, Akeychat.MucReviewInfoListRequest req) {
        Akeychat.MucReviewInfoListResponse.Builder resp = Akeychat.MucReviewInfoListResponse.newBuilder();
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null || !mayVote(room, user)) return resp.setResult(fail(403, "you may not review this group's requests")).build();
        for (Review r : reviews.values()) {
            if (!r.room.equals(room.name) || !"open".equals(r.state)) continue;
            resp.addMucReviewList(Akeychat.MucReviewInfo.newBuilder().setReviewId(r.id).setMucroomname(r.room)
                    .setApplicant(r.applicant).setTips(r.tips).setCreateTime(r.time)
                    .addAllAgree(r.agree.keySet()).addAllDisagree(r.disagree.keySet()));
        }
        return resp.setResult(ok()).build();
    }

    /**
     * A vote: the owner's or a manager's vote decides; members' votes decide once more than half of
     * the members agreed (or disagreed). An accepted applicant becomes a member.
     */
    private synchronized Akeychat.MucReviewResponse vote(String user, Akeychat.MucReviewRequest req) {
        Akeychat.MucReviewResponse.Builder resp = Akeychat.MucReviewResponse.newBuilder();
        Review r = reviews.get(req.getReviewId());
        WorkspaceStandIn.Room room = r == null ? null : workspace.room(r.room);
        if (room == null) return resp.setResult(fail(404, "no such review")).build();
        if (!"open".equals(r.state)) return resp.setResult(fail(REVIEW_CLOSED, "this request was already decided")).build();
        if (!mayVote(room, user)) return resp.setResult(fail(403, "you may not review this group's requests")).build();
        (req.getAgree() ? r.agree : r.disagree).put(user, req.getComment());
        (req.getAgree() ? r.disagree : r.agree).remove(user);
        boolean decides = room.owner.equals(user) || room.managers.contains(user);
        if (req.getAgree() && (decides || r.agree.size() * 2 > room.members.size())) {
            r.state = "accepted";
            room.members.add(r.applicant);
            version++;
            tell(r.applicant, "mucroom_request_accepted", r, room.owner, user);
            for (String m : room.members) if (!m.equals(user)) notice(m, "group_changed", room.name);
        } else if (!req.getAgree() && (decides || r.disagree.size() * 2 > room.members.size())) {
            r.state = "refused";
            tell(r.applicant, "mucroom_request_rejected", r, room.owner, user);
        }
        return resp.setResult(ok()).build();
    }

    private synchronized Akeychat.MucRoomListResponse list(String user) {
        Akeychat.MucRoomListResponse.Builder resp = Akeychat.MucRoomListResponse.newBuilder().setResult(ok()).setVersion(version);
        for (WorkspaceStandIn.Room room : workspace.rooms()) {
            if (!room.members.contains(user)) continue;
            Akeychat.MucRoomInfo.Builder b = info(room).toBuilder();
            for (Map.Entry<String, String> e : room.own.getOrDefault(user, Map.of()).entrySet()) b.addKey(e.getKey()).addValue(e.getValue());
            resp.addRoom(b);
        }
        return resp.build();
    }

    static Akeychat.MucRoomInfo info(WorkspaceStandIn.Room room) {
        Akeychat.MucRoomInfo.Builder b = Akeychat.MucRoomInfo.newBuilder().setName(room.name)
                .setNickname(room.info.getOrDefault("subject", room.name)).setOwner(room.owner)
                .addAllMember(room.members).addAllManager(room.managers).setVersion(room.version);
        for (String m : room.members) b.addMemberNick(room.nicks.getOrDefault(m, ""));
        for (Map.Entry<String, String> e : room.info.entrySet()) b.addKey(e.getKey()).addValue(e.getValue());
        b.addKey("sign_in_switch").addValue(String.valueOf(room.signOpen)); // kept apart by WorkspaceStandIn
        b.addKey("sign_in_public").addValue(String.valueOf(room.signPublic));
        return b.build();
    }

    private synchronized Akeychat.MucRoomCreateResponse create(String user, Akeychat.MucRoomCreateRequest req) {
        Akeychat.MucRoomCreateResponse.Builder resp = Akeychat.MucRoomCreateResponse.newBuilder();
        if (req.getMemberCount() == 0) return resp.setResult(fail(400, "a group needs members")).build();
        for (String m : req.getMemberList()) {
            if (!server.hasAccount(m)) return resp.setResult(fail(404, "no such user: " + m)).build();
        }
        String name = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        WorkspaceStandIn.Room room = workspace.addRoom(name, user, req.getMemberList().toArray(new String[0]));
        room.info.put("subject", req.hasNickname() && !req.getNickname().isEmpty() ? req.getNickname()
                : String.join(", ", room.members));
        version++;
        return resp.setResult(ok()).setRoom(info(room)).build();
    }

    private synchronized Akeychat.MucRoomOpResponse op(String user, Akeychat.MucRoomOpRequest req) {
        Akeychat.MucRoomOpResponse.Builder resp = Akeychat.MucRoomOpResponse.newBuilder();
        WorkspaceStandIn.Room room = workspace.room(req.getMucroomname());
        if (room == null) return resp.setResult(fail(404, "no such group")).build();
        if (!room.members.contains(user)) return resp.setResult(fail(403, "not a member of this group")).build();
        switch (req.getOp()) {
            case "quit":
                if (room.owner.equals(user)) return resp.setResult(fail(409, "the owner cannot leave the group")).build();
                leaveRoom(room, user);
                break;
            case "destroy":
                if (!room.owner.equals(user)) return resp.setResult(fail(403, "only the owner may destroy the group")).build();
                workspace.removeRoom(room.name);
                version++;
                for (String m : room.members) {
                    if (!m.equals(user)) notice(m, "group_destroyed", room.name);
                }
                occupants.remove(room.name);
                history.remove(room.name);
                break;
            case "transfer":
                if (!room.owner.equals(user)) return resp.setResult(fail(403, "only the owner may transfer the group")).build();
                if (!room.members.contains(req.getUsername()) || req.getUsername().equals(user)) {
                    return resp.setResult(fail(400, "cannot transfer to " + req.getUsername())).build();
                }
                room.owner = req.getUsername();
                room.managers.remove(req.getUsername());
                room.version++;
                version++;
                for (String m : room.members) {
                    if (!m.equals(user)) notice(m, "group_changed", room.name);
                }
                break;
            case "invite": // the owner or a manager adds an account; every member, the new one too, is told
                String invited = req.getUsername();
                if (!room.owner.equals(user) && !room.managers.contains(user)) {
                    return resp.setResult(fail(403, "only the owner or a manager may invite members")).build();
                }
                if (!server.hasAccount(invited) || room.members.contains(invited)) {
                    return resp.setResult(fail(400, "cannot invite " + invited)).build();
                }
                room.members.add(invited);
                room.version++;
                version++;
                for (String m : room.members) notice(m, "group_changed", room.name);
                break;
            case "kick":
                String who = req.getUsername();
                if (!room.owner.equals(user) && !room.managers.contains(user)) {
                    return resp.setResult(fail(403, "only the owner or a manager may remove members")).build();
                }
                if (who.equals(room.owner) || !room.members.contains(who)) {
                    return resp.setResult(fail(400, "cannot remove " + who)).build();
                }
                leaveRoom(room, who);
                notice(who, "group_kicked", room.name);
                break;
            default:
                return resp.setResult(fail(400, "unknown operation " + req.getOp())).build();
        }
        return resp.setResult(ok()).setVersion(version).build();
    }

    private void leaveRoom(WorkspaceStandIn.Room room, String user) {
        room.members.remove(user);
        room.managers.remove(user);
        room.version++;
        version++;
        for (String m : room.members) notice(m, "group_changed", room.name); // the others' member lists
    }

    /** Tells a member what happened to a room by a control message. */
    private void notice(String member, String what, String room) {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("message.prop.type", "message.prop.type.ctrl");
        props.put("message.prop.ctrl.msgtype", what);
        props.put("message.prop.with", jid(room));
        props.put("message.prop.timestamp", String.valueOf(version));
        server.sendFromServer(member + "@" + server.getDomain(), null, props);
    }

    private synchronized Akeychat.MucroomClearScreenResponse clearScreen(String user, Akeychat.MucroomClearScreenRequest req)
            throws XmppError {
        WorkspaceStandIn.Room room = workspace.room(req.getMucroom());
        if (room == null) throw new XmppError("item-not-found", "no such group");
        if (!room.owner.equals(user) && !room.managers.contains(user)) throw new XmppError("forbidden", "not a manager");
        history.remove(room.name);
        return Akeychat.MucroomClearScreenResponse.getDefaultInstance();
    }

    // ---- the room service ----

    private synchronized void roomStanza(String fromFull, Xml.El stanza) {
        String to = stanza.attr("to");
        int at = to.indexOf('@');
        String name = at < 0 ? "" : to.substring(0, at);
        int slash = to.indexOf('/');
        String nick = slash < 0 ? null : to.substring(slash + 1);
        WorkspaceStandIn.Room room = workspace.room(name);
        String user = user(fromFull);
        if ("presence".equals(stanza.name)) {
            if ("unavailable".equals(stanza.attr("type"))) leave(name, fromFull);
            else if (stanza.attr("type") == null) join(room, name, nick, fromFull, user, stanza);
        } else if ("message".equals(stanza.name) && "groupchat".equals(stanza.attr("type"))) {
            if (room == null || !room.members.contains(user)) {
                server.deliver(error(stanza, fromFull, "forbidden"));
                return;
            }
            String id = prop(stanza, "message.prop.id");
            if ("recall".equals(prop(stanza, "message.prop.ctrl.msgtype"))) {
                Xml.El body = stanza.child("body");
                if (!recall(room, user, body == null ? null : body.text())) {
                    server.deliver(error(stanza, fromFull, "not-allowed"));
                    return;
                }
            } else if (id != null) {
                posted.put(id, new Posted(name, user, System.currentTimeMillis()));
            }
            // The room stamps the message with the sender's account name as its resource, not with
            // the nick that sender joined under; an XEP-0045 room service sets the from of a
            // groupchat message to the sender's occupant JID, which carries its room nick.
            stanza.set("from", jid(name) + "/" + user);
            history.computeIfAbsent(name, n -> new ArrayList<>()).add(stanza.toXml());
            // Copies go to each member's bare JID, whether or not that member has joined with a
            // presence, and the sender gets none; an XEP-0045 room service sends the message to
            // the full JID of each occupant, the sender included.
            for (String m : room.members) {
                if (m.equals(user)) continue;
                Xml.El copy = copy(stanza);
                copy.set("to", m + "@" + server.getDomain());
                server.deliver(copy);
            }
        }
    }

    /** How long after posting a group message may still be recalled. */
    public static final long RECALL_LIMIT_MS = 2 * 60 * 1000;

    /** A group message the room took: its room, its sender and when. */
    private static final class Posted {
        final String room;
        final String sender;
        final long at;

        Posted(String room, String sender, long at) {
            this.room = room;
            this.sender = sender;
            this.at = at;
        }
    }

    /** The group messages posted (by message id), for recalls. */
    private final Map<String, Posted> posted = new ConcurrentHashMap<>();

    /**
     * user recalls the room's message id: allowed to its sender, and to the owner and managers,
     * within RECALL_LIMIT_MS; the room's history then drops it. Whether it was allowed.
     */
    private boolean recall(WorkspaceStandIn.Room room, String user, String id) {
        Posted p = id == null ? null : posted.get(id);
        if (p == null || !p.room.equals(room.name) || System.currentTimeMillis() - p.at > RECALL_LIMIT_MS) {
            return false;
        }
        if (!p.sender.equals(user) && !room.owner.equals(user) && !room.managers.contains(user)) {
            return false;
        }
        posted.remove(id);
        history.getOrDefault(room.name, new ArrayList<>()).removeIf(x -> x.contains(id));
        return true;
    }

    /** A JIVE property of a stanza (as the app sends them), or null. */
    private static String prop(Xml.El stanza, String name) {
        Xml.El props = stanza.child("properties");
        if (props == null) return null;
        for (Xml.El p : props.elements()) {
            Xml.El n = p.child("name");
            Xml.El v = p.child("value");
            if (n != null && v != null && name.equals(n.text())) return v.text();
        }
        return null;
    }

    private void join(WorkspaceStandIn.Room room, String name, String nick, String fromFull, String user, Xml.El p) {
        if (room == null || !room.members.contains(user) || nick == null) {
            server.deliver(error(p, fromFull, "registration-required"));
            return;
        }
        Map<String, String> in = occupants.computeIfAbsent(name, n -> new LinkedHashMap<>());
        for (Map.Entry<String, String> o : in.entrySet()) {
            server.deliver(presence(jid(name) + "/" + o.getValue(), fromFull, null, affiliation(room, user(o.getKey())), false));
            server.deliver(presence(jid(name) + "/" + nick, o.getKey(), null, affiliation(room, user), false));
        }
        in.put(fromFull, nick);
        server.deliver(presence(jid(name) + "/" + nick, fromFull, null, affiliation(room, user), true));
    }

    private void leave(String name, String fromFull) {
        Map<String, String> in = occupants.get(name);
        String nick = in == null ? null : in.remove(fromFull);
        if (nick == null) return;
        server.deliver(presence(jid(name) + "/" + nick, fromFull, "unavailable", "none", true));
        for (String other : in.keySet()) server.deliver(presence(jid(name) + "/" + nick, other, "unavailable", "none", false));
    }

    private static String affiliation(WorkspaceStandIn.Room room, String user) {
        return room.owner.equals(user) ? "owner" : room.managers.contains(user) ? "admin" : "member";
    }

    private static Xml.El presence(String from, String to, String type, String affiliation, boolean self) {
        Xml.El x = new Xml.El("x", MUC_USER_NS);
        x.kids.add(new Xml.El("item", MUC_USER_NS).set("affiliation", affiliation)
                .set("role", type == null ? "participant" : "none"));
        if (self) x.kids.add(new Xml.El("status", MUC_USER_NS).set("code", "110"));
        Xml.El p = new Xml.El("presence", "jabber:client").set("from", from).set("to", to).set("type", type);
        p.kids.add(x);
        return p;
    }

    private static Xml.El error(Xml.El stanza, String to, String condition) {
        Xml.El e = new Xml.El(stanza.name, "jabber:client").set("type", "error").set("id", stanza.attr("id"))
                .set("from", stanza.attr("to")).set("to", to);
        // The error type is always cancel here, whatever the condition; XEP-0045 answers a join to
        // a members-only room that the user is not a member of with registration-required under an
        // error of type auth.
        Xml.El err = new Xml.El("error", "jabber:client").set("type", "cancel");
        err.kids.add(new Xml.El(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
        e.kids.add(err);
        return e;
    }

    private static Xml.El copy(Xml.El el) {
        Xml.El c = new Xml.El(el.name, el.ns);
        c.attrs.putAll(el.attrs);
        for (Object k : el.kids) c.kids.add(k instanceof Xml.El ? copy((Xml.El) k) : k);
        return c;
    }

    /**
     * A room_remote_destroy request (body {"mucroom": name}) from a member: the room's kept
     * messages are dropped and the room is recorded in remoteDestroyed.
     */
    private synchronized void remoteDestroy(String fromFull, Xml.El msg) {
        Xml.El body = msg.child("body");
        if (body == null) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"mucroom\"\\s*:\\s*\"([^\"]+)\"").matcher(body.text());
        if (!m.find()) return;
        WorkspaceStandIn.Room room = workspace.room(m.group(1));
        if (room == null || !room.members.contains(user(fromFull))) {
            server.deliver(error(msg, fromFull, "forbidden"));
            return;
        }
        history.remove(room.name);
        remoteDestroyed.add(room.name);
    }
}
