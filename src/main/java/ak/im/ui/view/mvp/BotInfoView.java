package ak.im.ui.view.mvp;

import android.content.Context;

import ak.im.module.BotInfo;

/** The bot-information screen as its presenter sees it. */
public interface BotInfoView {
    void inflateBotView(BotInfo botInfo);

    void finishActivity();

    void refreshReceivePushSwitch(boolean isOpen);

    void refreshStickBotSwitch(boolean isOpen);

    void checkBotAvatar(String avatarUrl);

    void showPGDialog(String s, String message);

    void showPGDialog(String s, String message, boolean b);

    void dismissPGDialog();

    void showToast(int resId);

    void showToast(String message);

    Context getContext();

    void enterBotChat(String botId);
}
