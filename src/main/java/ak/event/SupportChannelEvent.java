package ak.event;

/**
 * Posted when the server's licence turns bots and channels on or off (see
 * AppConfigManager.isSupportBot / isSupportChannel).
 */
public class SupportChannelEvent {
}
