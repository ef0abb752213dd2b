// Part of the stand-in for the app's backend (used by tests and the start command):
// the contacts area's server side: bots and channels (look up, the user's followed list, follow,
// unfollow, stick to top), on in-memory state, answered through XmppStandIn's IQ handlers.
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;

import com.asim.protobuf.Akeychat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsStandIn {
    public static final String BOT_INFO_NS = "http://akey.im/protocol/xmpp/iq/botinfo";
    public static final String BOT_OP_NS = "http://akey.im/protocol/xmpp/iq/botop";
    public static final String CHANNEL_INFO_NS = "http://akey.im/protocol/xmpp/iq/channelinfo";
    public static final String CHANNEL_OP_NS = "http://akey.im/protocol/xmpp/iq/channelop";

    /** A bot or a channel: what the server tells about it, and who follows it (user → stick time). */
    public static final class Followable {
        public final String name;
        public String nickname;
        public String id;
        public String avatar = "";
        public String about = "";
        public String organization = "";
        /** Public bot / shareable channel. */
        public boolean open = true;
        public boolean forceFollow;
        public final Map<String, Long> followers = new ConcurrentHashMap<>();

        Followable(String name, String nickname, String id) {
            this.name = name;
            this.nickname = nickname;
            this.id = id;
        }
    }

    private final Map<String, Followable> bots = new ConcurrentHashMap<>();
    private final Map<String, Followable> channels = new ConcurrentHashMap<>();

    public ContactsStandIn(XmppStandIn server) {
        server.registerIqHandler("botinfo", BOT_INFO_NS, (from, type, xml) -> result("botinfo", BOT_INFO_NS,
                queryBots(user(from), parse(Akeychat.FollowableQueryRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("botop", BOT_OP_NS, (from, type, xml) -> result("botop", BOT_OP_NS,
                op(bots, user(from), parse(Akeychat.FollowableOpRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("channelinfo", CHANNEL_INFO_NS, (from, type, xml) -> result("channelinfo", CHANNEL_INFO_NS,
                queryChannels(user(from), parse(Akeychat.FollowableQueryRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("channelop", CHANNEL_OP_NS, (from, type, xml) -> result("channelop", CHANNEL_OP_NS,
                op(channels, user(from), parse(Akeychat.FollowableOpRequest::parseFrom, xml)).toByteArray()));
    }

    public Followable addBot(String name, String nickname, String id) {
        Followable bot = new Followable(name, nickname, id);
        bots.put(name, bot);
        return bot;
    }

    public Followable addChannel(String name, String nickname, String id) {
        Followable channel = new Followable(name, nickname, id);
        channels.put(name, channel);
        return channel;
    }

    public Followable bot(String name) {
        return bots.get(name);
    }

    public Followable channel(String name) {
        return channels.get(name);
    }

    // ---- handlers ----

    private Akeychat.BotQueryResponse queryBots(String user, Akeychat.FollowableQueryRequest req) {
        Akeychat.BotQueryResponse.Builder resp = Akeychat.BotQueryResponse.newBuilder();
        for (Followable f : pick(bots, user, req)) {
            Long stick = f.followers.get(user);
            resp.addBots(Akeychat.BotInfoData.newBuilder().setName(f.name).setNickname(f.nickname).setBotId(f.id)
                    .setAvatarUrl(f.avatar).setDescription(f.about).setIsPublic(f.open).setForceFollow(f.forceFollow)
                    .setFollowed(stick != null).setStickTime(stick == null ? 0 : stick));
        }
        return resp.setResult(req.getList() || resp.getBotsCount() > 0 ? ok() : fail(404, "no such bot")).build();
    }

    private Akeychat.ChannelQueryResponse queryChannels(String user, Akeychat.FollowableQueryRequest req) {
        Akeychat.ChannelQueryResponse.Builder resp = Akeychat.ChannelQueryResponse.newBuilder();
        for (Followable f : pick(channels, user, req)) {
            Long stick = f.followers.get(user);
            resp.addChannels(Akeychat.ChannelInfoData.newBuilder().setName(f.name).setNickname(f.nickname)
                    .setChannelId(f.id).setAvatar(f.avatar).setIntroduction(f.about).setOrganization(f.organization)
                    .setShareable(f.open).setForceFollow(f.forceFollow).setFollowed(stick != null)
                    .setStickTime(stick == null ? 0 : stick));
        }
        return resp.setResult(req.getList() || resp.getChannelsCount() > 0 ? ok() : fail(404, "no such channel")).build();
    }

    /** The one asked for by name, or (list) every one the user follows. */
    private static Iterable<Followable> pick(Map<String, Followable> all, String user, Akeychat.FollowableQueryRequest req) {
        if (req.getList()) {
            return all.values().stream().filter(f -> f.followers.containsKey(user))::iterator;
        }
        Followable f = all.get(req.getName());
        return f == null ? Set.of() : Set.of(f);
    }

    private synchronized Akeychat.FollowableOpResponse op(Map<String, Followable> all, String user,
                                                          Akeychat.FollowableOpRequest req) {
        Akeychat.FollowableOpResponse.Builder resp = Akeychat.FollowableOpResponse.newBuilder();
        Followable f = all.get(req.getName());
        if (f == null) {
            return resp.setResult(fail(404, "not found")).build();
        }
        switch (req.getOp()) {
            case "follow":
                f.followers.putIfAbsent(user, 0L);
                return resp.setResult(ok()).build();
            case "unfollow":
                if (f.forceFollow || !f.open) return resp.setResult(fail(403, "may not unfollow")).build();
                f.followers.remove(user);
                return resp.setResult(ok()).build();
            case "stick":
            case "unstick":
                if (!f.followers.containsKey(user)) return resp.setResult(fail(409, "not followed")).build();
                long time = "stick".equals(req.getOp()) ? System.currentTimeMillis() : 0L;
                f.followers.put(user, time);
                return resp.setResult(ok()).setStickTime(time).build();
            default:
                return resp.setResult(fail(400, "unknown op " + req.getOp())).build();
        }
    }

    private static String user(String bareJid) {
        return bareJid.substring(0, bareJid.indexOf('@'));
    }
}
