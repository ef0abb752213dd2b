package ak.im.ui.view.contract;

import android.content.Context;

import ak.im.module.ChannelInfo;

/** The channel-information screen as its presenter sees it. */
public interface ChannelInfoView {
    void inflateChannelView(ChannelInfo channelInfo);

    void finishActivity();

    void refreshReceivePushSwitch(boolean isOpen);

    void refreshStickChannelSwitch(boolean isStick);

    void checkChannelAvatar(String url);

    void showPGDialog(String title, String msg);

    void showPGDialog(String msg, String cancelMsg, boolean canCancel);

    void dismissPGDialog();

    void showToast(int resId);

    void showToast(String text);

    Context getContext();

    void enterChannelChat(String channelName);
}
