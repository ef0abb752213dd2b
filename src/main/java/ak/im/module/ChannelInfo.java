package ak.im.module;

import com.asim.protobuf.Akeychat;

import java.io.Serializable;

/**
 * A channel (a publisher of articles) as the server tells it: its account name, the name it shows,
 * its public id, picture, organisation and introduction; whether it may be shared (recommended),
 * whether its followers may not leave it (forceFollow), and when the user stuck it to the top.
 */
public class ChannelInfo implements Serializable {
    public String name;
    public String nickname;
    public String channelId;
    public String avatar;
    public String organization;
    public String introduction;
    public boolean shareable;
    public boolean forceFollow;
    public long stickTime;

    public static ChannelInfo from(Akeychat.ChannelInfoData data) {
        ChannelInfo channel = new ChannelInfo();
        channel.name = data.getName();
        channel.nickname = data.getNickname();
        channel.channelId = data.getChannelId();
        channel.avatar = data.getAvatar();
        channel.organization = data.getOrganization();
        channel.introduction = data.getIntroduction();
        channel.shareable = data.getShareable();
        channel.forceFollow = data.getForceFollow();
        channel.stickTime = data.getStickTime();
        return channel;
    }
}
