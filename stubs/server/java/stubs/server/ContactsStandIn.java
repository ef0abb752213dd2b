// Part of the stand-in for the app's backend (used by tests and the start command):
// the contacts area's server side: bots and channels (look up, the user's followed list, follow,
// unfollow, stick to top, a channel's published articles), users' public profiles (look up by name, search), remarks, on in-memory
// state, answered through XmppStandIn's IQ handlers.
package stubs.server;

import static stubs.server.WorkspaceStandIn.fail;
import static stubs.server.WorkspaceStandIn.ok;
import static stubs.server.WorkspaceStandIn.parse;
import static stubs.server.WorkspaceStandIn.result;

import com.asim.protobuf.Akeychat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every one of the eight IQ handlers the constructor registers hands WorkspaceStandIn.parse the
 * request type's parseFrom and the IQ XML, then wraps the response bytes with result under the
 * same element and namespace. All of them except the article list first take the sender's account
 * name by cutting its bare JID at '@' and lower-casing it. Followable.followers maps a follower to
 * a stick time, where 0 means followed but not stuck. The synchronized op is the only code that
 * changes that map, and the bot and channel queries read it. Profiles and remarks are keyed in
 * lower case, while bot and channel names must match exactly.
 */
public class ContactsStandIn {
    public static final String BOT_INFO_NS = "http://akey.im/protocol/xmpp/iq/botinfo";
    public static final String BOT_OP_NS = "http://akey.im/protocol/xmpp/iq/botop";
    public static final String CHANNEL_INFO_NS = "http://akey.im/protocol/xmpp/iq/channelinfo";
    public static final String CHANNEL_OP_NS = "http://akey.im/protocol/xmpp/iq/channelop";
    public static final String CHANNEL_ARTICLES_NS = "http://akey.im/protocol/xmpp/iq/channelarticles";
    public static final String STRANGER_NS = "http://akey.im/protocol/xmpp/iq/strangerquery";
    public static final String REMARK_NS = "http://akey.im/protocol/xmpp/iq/remarknickname#set";
    public static final String AUTO_ADD_NS = "http://akey.im/protocol/xmpp/iq/autoaddfriend#set";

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
        /** A channel's published articles, oldest first. */
        public final java.util.List<Akeychat.ChannelArticle> articles = new java.util.concurrent.CopyOnWriteArrayList<>();

        /** Publishes an article now; its id is the channel's name and its number. */
        public Akeychat.ChannelArticle publish(String title, String imageUrl) {
            Akeychat.ChannelArticle a = Akeychat.ChannelArticle.newBuilder().setId(name + "-" + (articles.size() + 1))
                    .setTitle(title).setImageUrl(imageUrl).setTimestamp(System.currentTimeMillis()).setCanForward(open).build();
            articles.add(a);
            return a;
        }

        Followable(String name, String nickname, String id) {
            this.name = name;
            this.nickname = nickname;
            this.id = id;
        }
    }

    /** The role of every account whose profile names none: the server's plain default, each permission on. */
    public static final Akeychat.RoleSyncResponse DEFAULT_ROLE = Akeychat.RoleSyncResponse.newBuilder().setId("default")
            .setName("Member").setHeadShotSwitch(false).setAllowCreateGroup(true).setAllowDeleteFriend(true)
            .setAllowDeleteMessage(true).setAllowRemoteDestroy(true).setShareInvitationCode(true)
            .setAllowCloseReceipt(true).setAllowGroupSend(true).build();

    private final Map<String, Followable> bots = new ConcurrentHashMap<>();
    private final Map<String, Followable> channels = new ConcurrentHashMap<>();
    /** Public profiles by account name. */
    private final Map<String, Akeychat.UserInfoData> profiles = new ConcurrentHashMap<>();
    /** Each user's remarks for others: owner → (bare JID → remark). */
    private final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();

    private final XmppStandIn server;
    private final String domain;
    /** Whose passcode switch is on (the main screen's passcodes). */
    private volatile java.util.function.Predicate<String> passcodeSwitch = user -> false;

    public ContactsStandIn(XmppStandIn server) {
        this.server = server;
        this.domain = server.getDomain();
        server.registerIqHandler("botinfo", BOT_INFO_NS, (from, type, xml) -> result("botinfo", BOT_INFO_NS,
                queryBots(user(from), parse(Akeychat.FollowableQueryRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("botop", BOT_OP_NS, (from, type, xml) -> result("botop", BOT_OP_NS,
                op(bots, user(from), parse(Akeychat.FollowableOpRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("channelinfo", CHANNEL_INFO_NS, (from, type, xml) -> result("channelinfo", CHANNEL_INFO_NS,
                queryChannels(user(from), parse(Akeychat.FollowableQueryRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("channelop", CHANNEL_OP_NS, (from, type, xml) -> result("channelop", CHANNEL_OP_NS,
                op(channels, user(from), parse(Akeychat.FollowableOpRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("channelarticles", CHANNEL_ARTICLES_NS, (from, type, xml) -> result("channelarticles",
                CHANNEL_ARTICLES_NS, articles(parse(Akeychat.ChannelArticlesRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("strangerquery", STRANGER_NS, (from, type, xml) -> result("strangerquery", STRANGER_NS,
                queryUsers(user(from), parse(Akeychat.StrangerQueryRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("remarknickname", REMARK_NS, (from, type, xml) -> result("remarknickname", REMARK_NS,
                setRemark(user(from), parse(Akeychat.RemarkNickNameSetRequest::parseFrom, xml)).toByteArray()));
        server.registerIqHandler("autoaddfriend", AUTO_ADD_NS, (from, type, xml) -> result("autoaddfriend", AUTO_ADD_NS,
                autoAdd(user(from), parse(Akeychat.AutoAddFriendRequest::parseFrom, xml)).toByteArray()));
    }

    /** Sets (replaces) the public profile of the account profile.getName(). */
    public void putProfile(Akeychat.UserInfoData profile) {
        profiles.put(profile.getName().toLowerCase(), profile);
    }

    /** From now on a user's look-up of its own account tells its passcode switch as on tells. */
    public void onPasscodeSwitch(java.util.function.Predicate<String> on) {
        passcodeSwitch = on;
    }

    /** The public profile of the account name user; null when it has none. */
    public Akeychat.UserInfoData profile(String user) {
        return profiles.get(user.toLowerCase());
    }

    /** A field user set on its own public profile (userpublicinfo): region 5, labels 12 (JSON array), WhatsApp 17,
     * organisation 20 (JSON object name, description, notice). */
    public synchronized void applyPublicField(String user, Akeychat.UserPublicSetRequest req) {
        Akeychat.UserInfoData old = profiles.get(user.toLowerCase());
        Akeychat.UserInfoData.Builder b = old == null ? Akeychat.UserInfoData.newBuilder().setName(user) : old.toBuilder();
        switch (req.getField()) {
            case 5:
                b.setRegion(req.getValue());
                break;
            case 12:
                b.clearLabels().addAllLabels(com.alibaba.fastjson.JSON.parseArray(req.getValue(), String.class));
                break;
            case 17:
                b.setWhatsappId(req.getValue());
                break;
            case 20:
                com.alibaba.fastjson.JSONObject org = com.alibaba.fastjson.JSON.parseObject(req.getValue());
                b.setOrgName(java.util.Objects.toString(org.getString("name"), ""))
                        .setOrgDescription(java.util.Objects.toString(org.getString("description"), ""))
                        .setOrgNotice(java.util.Objects.toString(org.getString("notice"), ""));
                break;
            default:
                return;
        }
        putProfile(b.build());
    }

    /** The remark owner has set for the user with bare JID jid; null when none. */
    public String remark(String owner, String jid) {
        return remarks.getOrDefault(owner.toLowerCase(), Map.of()).get(jid.toLowerCase());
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

    /** Exact: the one account named key. By phone: the one whose phone is key. Else every profile whose name, nickname, id or phone holds key. */
    private Akeychat.StrangerQueryResponse queryUsers(String asker, Akeychat.StrangerQueryRequest req) {
        Akeychat.StrangerQueryResponse.Builder resp = Akeychat.StrangerQueryResponse.newBuilder();
        String key = req.getKey().toLowerCase();
        if (key.isEmpty()) {
            return resp.setResult(fail(400, "empty key")).build();
        }
        java.util.List<Akeychat.UserInfoData> all = new java.util.ArrayList<>(profiles.values());
        // my own profile, when I set nothing yet, is my name and role
        if (req.getExact() && key.equals(asker) && !profiles.containsKey(key)) {
            all.add(Akeychat.UserInfoData.newBuilder().setName(key).build());
        }
        for (Akeychat.UserInfoData d : all) {
            boolean match = req.getByPhone() ? !d.getPhone().isEmpty() && d.getPhone().equals(key)
                    : req.getExact() ? d.getName().equalsIgnoreCase(key)
                    : d.getName().toLowerCase().contains(key) || d.getNickname().toLowerCase().contains(key)
                    || d.getAkeyId().equalsIgnoreCase(key) || (!d.getPhone().isEmpty() && d.getPhone().equals(key));
            if (!match || (!req.getExact() && d.getName().equalsIgnoreCase(asker))) continue;
            Akeychat.UserInfoData.Builder b = d.toBuilder();
            if (!d.getShowPhone()) b.clearPhone();
            if (!d.hasRole() && d.getRoleId().isEmpty()) b.setRoleId(DEFAULT_ROLE.getId()).setRole(DEFAULT_ROLE);
            String remark = remarks.getOrDefault(asker, Map.of()).get(d.getName().toLowerCase() + "@" + domain);
            if (remark != null) b.setRemarkNickname(remark);
            if (d.getName().equalsIgnoreCase(asker)) b.setPasscodeSwitch(passcodeSwitch.test(asker));
            resp.addUsers(b);
        }
        return resp.setResult(ok()).build();
    }

    /** Makes the user (by account name, or by the phone in its profile) and the asker contacts both ways. */
    private Akeychat.AutoAddFriendResponse autoAdd(String asker, Akeychat.AutoAddFriendRequest req) {
        String target = null;
        if ("phone".equals(req.getBy())) {
            for (Akeychat.UserInfoData d : profiles.values()) {
                if (!req.getPhone().isEmpty() && req.getPhone().equals(d.getPhone())) target = d.getName().toLowerCase();
            }
        } else if (server.hasAccount(req.getName())) {
            target = req.getName().toLowerCase();
        }
        if (target == null || target.equals(asker)) {
            return Akeychat.AutoAddFriendResponse.newBuilder().setResult(fail(404, "no such user")).build();
        }
        server.addRosterItem(asker, target + "@" + domain, nickname(target));
        server.addRosterItem(target, asker + "@" + domain, nickname(asker));
        return Akeychat.AutoAddFriendResponse.newBuilder().setResult(ok()).build();
    }

    private String nickname(String user) {
        Akeychat.UserInfoData d = profiles.get(user);
        return d == null || d.getNickname().isEmpty() ? user : d.getNickname();
    }

    private Akeychat.RemarkNickNameSetResponse setRemark(String owner, Akeychat.RemarkNickNameSetRequest req) {
        Akeychat.RemarkNickNameSetResponse.Builder resp = Akeychat.RemarkNickNameSetResponse.newBuilder();
        String jid = req.getJid().toLowerCase();
        if (!jid.endsWith("@" + domain) || !server.hasAccount(jid.substring(0, jid.indexOf('@')))) {
            return resp.setResult(fail(404, "no such user")).build();
        }
        remarks.computeIfAbsent(owner, u -> new ConcurrentHashMap<>()).put(jid, req.getRemark());
        return resp.setResult(ok()).build();
    }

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

    /** The channel's articles, newest first. */
    private Akeychat.ChannelArticlesResponse articles(Akeychat.ChannelArticlesRequest req) {
        Followable f = channels.get(req.getName());
        if (f == null) {
            return Akeychat.ChannelArticlesResponse.newBuilder().setResult(fail(404, "no such channel")).build();
        }
        java.util.List<Akeychat.ChannelArticle> list = new java.util.ArrayList<>(f.articles);
        java.util.Collections.reverse(list);
        return Akeychat.ChannelArticlesResponse.newBuilder().setResult(ok()).addAllArticles(list).build();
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
        return bareJid.substring(0, bareJid.indexOf('@')).toLowerCase();
    }
}
