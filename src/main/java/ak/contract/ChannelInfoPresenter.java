package ak.contract;

import ak.event.ChannelEvent;
import ak.im.module.ChannelInfo;
import ak.im.module.ChatMessage;

/** What the channel-information screen asks of its presenter. */
public interface ChannelInfoPresenter {
    /** Shows the channel: as last known at once, then as the server tells. */
    void inflateChannelInfo();

    void followChannel();

    void unfollowChannel();

    void stickChannelSwitch(boolean stick);

    void checkChannelAvatar();

    /** Deletes the chat history with the channel. */
    void clearHistory();

    /** Lets the user pick friends to send the channel's card to. */
    void recommendToFriend();

    /** The channel's card, to send to the picked friends. */
    ChatMessage getCardMessage();

    ChannelInfo getChannelInfo();

    String getChannelName();

    void handleAKChannelEvent(ChannelEvent event);
}
