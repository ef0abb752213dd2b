package ak.im.ui.view.contract;

import ak.im.module.ChannelInfo;

/** The channel-information screen as its presenter sees it. */
public interface ChannelInfoView extends FollowableInfoView {
    void inflateChannelView(ChannelInfo channelInfo);

    void refreshStickChannelSwitch(boolean isStick);

    void checkChannelAvatar(String url);

    void enterChannelChat(String channelName);
}
