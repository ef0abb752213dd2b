package ak.mvp;

import ak.event.BaseSubscriber;
import ak.im.module.BotInfo;
import ak.im.module.ChatMessage;

/** What the bot-information screen asks of its presenter. */
public interface BotInfoPresenter {
    /** Shows the bot: as last known at once, then as the server tells. */
    void inflateBotInfo();

    void followBot();

    void unfollowBot();

    void stickBotSwitch(boolean stick);

    void checkBotAvatar();

    /** Deletes the chat history with the bot. */
    void clearHistory();

    /** Lets the user pick friends to send the bot's card to. */
    void recommendToFriend();

    /** The bot's card, to send to the picked friends. */
    ChatMessage getCardMessage();

    BotInfo getBot();

    String getBotName();

    void handleAKBotEvent(BaseSubscriber event);
}
