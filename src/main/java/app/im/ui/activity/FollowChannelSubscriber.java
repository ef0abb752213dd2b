package app.im.ui.activity;

import ak.im.module.ChannelInfo;
import ak.im.module.ChannelResultTag;
import app.im.utils.ActivityNavigator;

/** After following a channel found by a search: drops its row and opens the chat with it; a failure is told. */
class FollowChannelSubscriber extends FollowResultSubscriber<ChannelInfo> {

    FollowChannelSubscriber(SearchActivity activity, ChannelInfo channel, ChannelResultTag tag, String jid) {
        super(activity, tag, jid);
    }

    @Override
    void openChat(SearchActivity activity, String jid) {
        ActivityNavigator.startChannelChatActivity(activity, jid, null, null);
    }
}
