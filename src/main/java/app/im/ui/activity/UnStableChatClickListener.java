/*
 * Handles taps on messages in NewUnStableChatActivity. An unread message is marked read on the
 * message, in UnstableChatManager and on the server under the unstable type; its item is then
 * refreshed and a chat user event is sent. Then, read or not, the message is placed in
 * MessageManager's temporary store and VideoPreviewActivity opens with its unique id.
 */
package app.im.ui.activity;

import app.im.listener.TouchClickListener;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UnstableChatManager;
import app.im.utils.Logger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 临时对话的消息监听器,NewUnStableChatActivity专用
 */
class UnStableChatClickListener extends TouchClickListener {

    final NewUnStableChatActivity activity3;

    UnStableChatClickListener(NewUnStableChatActivity activity, Activity act) {
        super(act);
        activity3 = activity;
    }

    @Override
    public void onClick(View v) {
        final ChatMessage chatMessage = (ChatMessage) v.getTag();
        if (chatMessage == null) {
            // A view without a message tag is logged and ignored.
            Logger.w("NewUnStableChatActivity", "check your code message should be null but null");
            return;
        }
        String readStatus = UnstableChatManager.getIntance().getReadStatusByUniqueID(chatMessage.getUniqueId());
        if ("unread".equals(readStatus)) {
            chatMessage.setReadStatus("read");
            UnstableChatManager.getIntance().updateReadStatusByUniqueID(chatMessage.getUniqueId(), "read");
            activity3.refreshMessageItem(chatMessage);
            ArrayList<String> list = new ArrayList<>();
            list.add(chatMessage.getUniqueId());
            MessageManager.setReadToServer(list, activity3.chatUser.getJID(), "unstable");
            activity3.sendChatUserEvent();
        }
        Intent intent = new Intent();
        MessageManager.addOneMsgIntoTmp(chatMessage);
        intent.putExtra("message.im.key", chatMessage.getUniqueId());
        // Screens built on OldActivity read start_mode_key in onCreate to decide whether to set
        // FLAG_SECURE.
        intent.putExtra("start_mode_key", true);
        intent.setClass(activity3.context, VideoPreviewActivity.class);
        activity3.startActivity(intent);
    }
}
