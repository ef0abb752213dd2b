package ak.im.ui.view.mvp;

import ak.im.module.BotInfo;
import ak.im.ui.view.contract.FollowableInfoView;

/** The bot-information screen as its presenter sees it. */
public interface BotInfoView extends FollowableInfoView {
    void inflateBotView(BotInfo botInfo);

    void refreshStickBotSwitch(boolean isOpen);

    void checkBotAvatar(String avatarUrl);

    void enterBotChat(String botId);
}
