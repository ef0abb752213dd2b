package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ak.event.BaseSubscriber;
import ak.im.module.BotInfo;
import ak.smack.ProtoIQ;
import app.im.utils.EventBusHelper;
import io.reactivex.Observable;

/**
 * The bots: those the user follows (kept here as the server last told), bots looked up but not
 * followed, and the server calls to look up, follow, unfollow and stick them.
 */
public class BotManager {
    static final String INFO_ELEMENT = "botinfo";
    static final String INFO_NS = "http://akey.im/protocol/xmpp/iq/botinfo";
    static final String OP_ELEMENT = "botop";
    static final String OP_NS = "http://akey.im/protocol/xmpp/iq/botop";

    private static final BotManager singleton = new BotManager();

    private final Map<String, BotInfo> followed = new ConcurrentHashMap<>();
    private final Map<String, BotInfo> temp = new ConcurrentHashMap<>();

    public static BotManager getSingleton() {
        return singleton;
    }

    public boolean isFollowBot(String name) {
        return name != null && followed.containsKey(name);
    }

    /** A bot seen in a look-up (followed or not); null if none was seen. */
    public BotInfo getTempBotByName(String name) {
        BotInfo bot = name == null ? null : followed.get(name);
        return bot != null ? bot : name == null ? null : temp.get(name);
    }

    /** Asks the server about the bot (and whether the user follows it); the bot is remembered. */
    public Observable<BotInfo> getBotInfoFromServer(String name) {
        return Observable.fromCallable(() -> {
            Akeychat.BotQueryResponse resp = Akeychat.BotQueryResponse.parseFrom(ProtoIQ.query(INFO_ELEMENT, INFO_NS,
                    IQ.Type.get, Akeychat.FollowableQueryRequest.newBuilder().setName(name).build().toByteArray()));
            check(resp.getResult());
            Akeychat.BotInfoData data = resp.getBots(0);
            BotInfo bot = BotInfo.from(data);
            temp.put(bot.name, bot);
            if (data.getFollowed()) {
                followed.put(bot.name, bot);
            } else {
                followed.remove(bot.name);
            }
            return bot;
        });
    }

    /**
     * Asks the server for the bots the user follows (they replace the ones kept here); emits them
     * sorted by the name they show, ignoring case.
     */
    public Observable<java.util.List<BotInfo>> getSortedBotListByNickname() {
        return Observable.fromCallable(() -> {
            Akeychat.BotQueryResponse resp = Akeychat.BotQueryResponse.parseFrom(ProtoIQ.query(INFO_ELEMENT, INFO_NS,
                    IQ.Type.get, Akeychat.FollowableQueryRequest.newBuilder().setList(true).build().toByteArray()));
            check(resp.getResult());
            java.util.List<BotInfo> bots = new java.util.ArrayList<>();
            for (Akeychat.BotInfoData data : resp.getBotsList()) {
                bots.add(BotInfo.from(data));
            }
            followed.clear();
            for (BotInfo bot : bots) {
                followed.put(bot.name, bot);
                temp.put(bot.name, bot);
            }
            bots.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.nickname), String.valueOf(b.nickname)));
            return bots;
        });
    }

    /** Follows the bot; emits the bot, now followed. */
    public Observable<BotInfo> followBot(String name) {
        return op(name, "follow").map(stick -> {
            BotInfo bot = getTempBotByName(name);
            if (bot == null) {
                bot = new BotInfo();
                bot.name = name;
            }
            followed.put(name, bot);
            EventBusHelper.sendEvent(new BaseSubscriber(name, "follow"));
            return bot;
        });
    }

    public Observable<Boolean> unfollowBot(String name) {
        return op(name, "unfollow").map(stick -> {
            followed.remove(name);
            // the chat with it goes too
            SessionManager.getInstance().deleteSession(name, "bot", null, false);
            EventBusHelper.sendEvent(new BaseSubscriber(name, "unfollow"));
            return true;
        });
    }

    /** Sticks the followed bot to the top of the list (or unsticks it); emits the new stick time. */
    public Observable<Long> stickBot(String name, boolean stick) {
        return op(name, stick ? "stick" : "unstick").map(time -> {
            BotInfo bot = followed.get(name);
            if (bot != null) {
                bot.stickTime = time;
            }
            EventBusHelper.sendEvent(new BaseSubscriber(name, stick ? "stick" : "unstick"));
            return time;
        });
    }

    private Observable<Long> op(String name, String op) {
        return followableOp(OP_ELEMENT, OP_NS, name, op);
    }

    /** A follow / unfollow / stick request for a bot or channel (element and ns say which); emits the stick time. */
    static Observable<Long> followableOp(String element, String ns, String name, String op) {
        return Observable.fromCallable(() -> {
            Akeychat.FollowableOpResponse resp = Akeychat.FollowableOpResponse.parseFrom(ProtoIQ.query(element, ns,
                    IQ.Type.set, Akeychat.FollowableOpRequest.newBuilder().setName(name).setOp(op).build().toByteArray()));
            check(resp.getResult());
            return resp.getStickTime();
        });
    }

    /** Throws the server's refusal as an error with its description. */
    static void check(Akeychat.OpBaseResult result) {
        if (result.getReturnCode() != 0) {
            throw new IllegalStateException(result.getDescription());
        }
    }

    /** The bots the user follows, as last told by the server. */
    public java.util.List<BotInfo> getFollowedBots() {
        return new java.util.ArrayList<>(followed.values());
    }

    /** A new login: the previous account's bots are forgotten. */
    public void init() {
        followed.clear();
        temp.clear();
    }
}
