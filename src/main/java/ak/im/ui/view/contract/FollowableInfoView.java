package ak.im.ui.view.contract;

import android.content.Context;

/** What a followable account's screen (a bot's or a channel's) offers its presenter, whichever kind it shows. */
public interface FollowableInfoView {
    void finishActivity();

    void refreshReceivePushSwitch(boolean isOpen);

    void showPGDialog(String title, String msg);

    void showPGDialog(String msg, String cancelMsg, boolean canCancel);

    void dismissPGDialog();

    void showToast(int resId);

    void showToast(String text);

    Context getContext();
}
