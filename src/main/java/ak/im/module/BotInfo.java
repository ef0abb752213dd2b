package ak.im.module;

import com.asim.protobuf.Akeychat;

import java.io.Serializable;

/**
 * A bot (service account) as the server tells it: its account name, the name it shows, its public
 * id, picture and description; whether anyone may follow and recommend it (isPublic), whether its
 * followers may not leave it (forceFollow), and when the user stuck it to the top (0: not stuck).
 */
public class BotInfo implements Serializable {
    public String name;
    public String nickname;
    public String botId;
    public String avatarUrl;
    public String description;
    public boolean isPublic;
    public boolean forceFollow;
    public long stickTime;

    public static BotInfo from(Akeychat.BotInfoData data) {
        BotInfo bot = new BotInfo();
        bot.name = data.getName();
        bot.nickname = data.getNickname();
        bot.botId = data.getBotId();
        bot.avatarUrl = data.getAvatarUrl();
        bot.description = data.getDescription();
        bot.isPublic = data.getIsPublic();
        bot.forceFollow = data.getForceFollow();
        bot.stickTime = data.getStickTime();
        return bot;
    }
}
