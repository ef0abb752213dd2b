package app.im.ui.activity;

import ak.im.module.BotInfo;
import ak.im.module.BotResultTag;
import app.im.utils.ActivityNavigator;

/** After following a bot found by a search: drops its row and opens the chat with it; a failure is told. */
class FollowBotSubscriber extends FollowResultSubscriber<BotInfo> {

    FollowBotSubscriber(SearchActivity activity, BotInfo bot, BotResultTag tag, String jid) {
        super(activity, tag, jid);
    }

    @Override
    void openChat(SearchActivity activity, String jid) {
        ActivityNavigator.startBotChatActivity(activity, jid, null, null);
    }
}
