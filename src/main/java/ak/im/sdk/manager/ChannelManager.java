package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ak.event.ChannelEvent;
import ak.im.module.ChannelInfo;
import ak.im.module.IMMessage;
import ak.smack.ProtoIQ;
import app.im.utils.EventBusHelper;
import io.reactivex.Observable;

/**
 * The channels: those the user follows (kept here as the server last told), channels looked up but not
 * followed, and the server calls to look up, follow, unfollow and stick them.
 */
public class ChannelManager {
    static final String INFO_ELEMENT = "channelinfo";
    static final String INFO_NS = "http://akey.im/protocol/xmpp/iq/channelinfo";
    static final String OP_ELEMENT = "channelop";
    static final String OP_NS = "http://akey.im/protocol/xmpp/iq/channelop";
    static final String ARTICLES_ELEMENT = "channelarticles";
    static final String ARTICLES_NS = "http://akey.im/protocol/xmpp/iq/channelarticles";

    private static final ChannelManager singleton = new ChannelManager();

    private final Map<String, ChannelInfo> followed = new ConcurrentHashMap<>();
    private final Map<String, ChannelInfo> temp = new ConcurrentHashMap<>();

    public static ChannelManager getSingleton() {
        return singleton;
    }

    public boolean isFollowChannel(String name) {
        return name != null && followed.containsKey(name);
    }

    /** The channels the user follows, stuck ones first, then by name. */
    public java.util.List<ChannelInfo> getFollowedChannels() {
        java.util.List<ChannelInfo> list = new java.util.ArrayList<>(followed.values());
        list.sort((a, b) -> a.stickTime != b.stickTime ? Long.compare(b.stickTime, a.stickTime)
                : String.valueOf(a.name).compareTo(String.valueOf(b.name)));
        return list;
    }

    /** A channel seen in a look-up (followed or not); null if none was seen. */
    public ChannelInfo getTempChannelByName(String name) {
        ChannelInfo channel = name == null ? null : followed.get(name);
        return channel != null ? channel : name == null ? null : temp.get(name);
    }

    /** Asks the server about the channel (and whether the user follows it); the channel is remembered. */
    public Observable<ChannelInfo> getChannelInfoFromServer(String name) {
        return Observable.fromCallable(() -> {
            Akeychat.ChannelQueryResponse resp = Akeychat.ChannelQueryResponse.parseFrom(ProtoIQ.query(INFO_ELEMENT, INFO_NS,
                    IQ.Type.get, Akeychat.FollowableQueryRequest.newBuilder().setName(name).build().toByteArray()));
            BotManager.check(resp.getResult());
            Akeychat.ChannelInfoData data = resp.getChannels(0);
            ChannelInfo channel = ChannelInfo.from(data);
            temp.put(channel.name, channel);
            if (data.getFollowed()) {
                followed.put(channel.name, channel);
            } else {
                followed.remove(channel.name);
            }
            return channel;
        });
    }

    /** Asks the server for the articles the channel has published, newest first. */
    public Observable<java.util.ArrayList<IMMessage.ArticleMsgInfo>> getArticlesFromServer(String name) {
        return Observable.fromCallable(() -> {
            Akeychat.ChannelArticlesResponse resp = Akeychat.ChannelArticlesResponse.parseFrom(ProtoIQ.query(ARTICLES_ELEMENT,
                    ARTICLES_NS, IQ.Type.get, Akeychat.ChannelArticlesRequest.newBuilder().setName(name).build().toByteArray()));
            BotManager.check(resp.getResult());
            java.util.ArrayList<IMMessage.ArticleMsgInfo> list = new java.util.ArrayList<>();
            for (Akeychat.ChannelArticle a : resp.getArticlesList()) {
                IMMessage.ArticleMsgInfo info = new IMMessage.ArticleMsgInfo();
                info.id = a.getId();
                info.title = a.getTitle();
                info.imageUrl = a.getImageUrl();
                info.timestamp = a.getTimestamp();
                info.h = a.getCanForward();
                list.add(info);
            }
            return list;
        });
    }

    /** Follows the channel; emits the channel, now followed. */
    public Observable<ChannelInfo> followChannel(String name) {
        return op(name, "follow").map(stick -> {
            ChannelInfo channel = getTempChannelByName(name);
            if (channel == null) {
                channel = new ChannelInfo();
                channel.name = name;
            }
            followed.put(name, channel);
            EventBusHelper.sendEvent(new ChannelEvent(name, "follow"));
            return channel;
        });
    }

    public Observable<Boolean> unfollowChannel(String name) {
        return op(name, "unfollow").map(stick -> {
            followed.remove(name);
            // the chat with it goes too
            SessionManager.getInstance().deleteSession(name, "channel", null, false);
            EventBusHelper.sendEvent(new ChannelEvent(name, "unfollow"));
            return true;
        });
    }

    /** Sticks the followed channel to the top of the list (or unsticks it); emits the new stick time. */
    public Observable<Long> stickChannel(String name, boolean stick) {
        return op(name, stick ? "stick" : "unstick").map(time -> {
            ChannelInfo channel = followed.get(name);
            if (channel != null) {
                channel.stickTime = time;
            }
            EventBusHelper.sendEvent(new ChannelEvent(name, stick ? "stick" : "unstick"));
            return time;
        });
    }

    private Observable<Long> op(String name, String op) {
        return BotManager.followableOp(OP_ELEMENT, OP_NS, name, op);
    }

    /** A followed channel by name; null when it is not followed (or not known yet). */
    public ChannelInfo getChannelByName(String name) {
        return name == null ? null : followed.get(name);
    }

    /** A new login: the previous account's channels are forgotten. */
    public void init() {
        followed.clear();
        temp.clear();
    }

    /** Fetches the channels the user follows (whose articles the user reads); failures are logged. */
    public void loadArticlesFromServer() {
        try {
            Akeychat.ChannelQueryResponse resp = Akeychat.ChannelQueryResponse.parseFrom(ProtoIQ.query(INFO_ELEMENT, INFO_NS,
                    IQ.Type.get, Akeychat.FollowableQueryRequest.newBuilder().setList(true).build().toByteArray()));
            BotManager.check(resp.getResult());
            for (Akeychat.ChannelInfoData data : resp.getChannelsList()) {
                ChannelInfo channel = ChannelInfo.from(data);
                followed.put(channel.name, channel);
            }
        } catch (Exception e) {
            app.im.utils.Logger.w("ChannelManager", "load channels failed: " + e);
        }
    }
}
