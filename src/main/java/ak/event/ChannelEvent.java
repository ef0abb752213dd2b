package ak.event;

/**
 * Posted when the user's channels change: a channel was followed, unfollowed or stuck to the top
 * (action "follow", "unfollow", "stick", "unstick").
 */
public class ChannelEvent {
    public final String channelName;
    public final String action;

    public ChannelEvent(String channelName, String action) {
        this.channelName = channelName;
        this.action = action;
    }
}
