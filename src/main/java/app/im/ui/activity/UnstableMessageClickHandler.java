package app.im.ui.activity;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UnstableChatManager;
import app.im.listener.TouchClickListener;

/**
 * A tap on a temporary (burn) chat's message row: the row's message (its view's tag) goes to
 * onMessageClick; a view without one is ignored.
 */
abstract class UnstableMessageClickHandler extends TouchClickListener {
    final NewUnStableChatActivity activity;

    UnstableMessageClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (message != null) {
            onMessageClick(message);
        }
    }

    abstract void onMessageClick(ChatMessage message);

    /** A received unread message is read now: saved, its row refreshed, the peer told, the badge updated. */
    static void markRead(NewUnStableChatActivity activity, ChatMessage message) {
        if (!"recv_message".equals(message.getDir()) || !"unread".equals(
                UnstableChatManager.getIntance().getReadStatusByUniqueID(message.getUniqueId()))) {
            return;
        }
        message.setReadStatus("read");
        UnstableChatManager.getIntance().updateReadStatusByUniqueID(message.getUniqueId(), "read");
        activity.refreshMessageItem(message);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(message.getUniqueId());
        MessageManager.setReadToServer(ids, activity.getWith(), "unstable");
        activity.sendChatUserEvent();
    }
}
