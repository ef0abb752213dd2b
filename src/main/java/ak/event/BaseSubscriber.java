package ak.event;

/**
 * Posted when the user's bots change: a bot was followed, unfollowed or stuck to the top
 * (action "follow", "unfollow", "stick", "unstick"); it is the BotEvent the main screen hears.
 */
public class BaseSubscriber extends BotEvent {
    public final String botName;
    public final String action;

    public BaseSubscriber(String botName, String action) {
        this.botName = botName;
        this.action = action;
    }
}
