/*
 * Opens an image viewer when an image in the temporary chat is tapped. Images marked "never_burn"
 * open the gallery preview with the IDs of every image message in the chat, while any other
 * destroy setting opens the single-image preview for just that message.
 */
package app.im.ui.activity;

import app.im.listener.TouchClickListener;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.utils.ActivityNavigator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class UnstableImageClickListener extends TouchClickListener {
    final NewUnStableChatActivity activity2;

    UnstableImageClickListener(NewUnStableChatActivity activity2, Activity activity) {
        super(activity);
        this.activity2 = activity2;
    }

    @Override
    public void onClick(View v) {
        ChatMessage msg = (ChatMessage) v.getTag();
        if ("never_burn".equals(msg.getDestroy())) {//永不阅后即焚,进入大图浏览界面
            Intent intent = new Intent();
            // The gallery gets every image message's unique ID, the tapped message itself under
            // "message.im.key.count", and the "unstable_chat" flag.
            ArrayList<String> totalNeverBurnMsgId = new ArrayList<>();
            List<ChatMessage> totalMsgList = activity2.getAllImageMessage();
            for (ChatMessage mm : totalMsgList) {
                totalNeverBurnMsgId.add(mm.getUniqueId());
            }
            intent.putStringArrayListExtra("message.im.key", totalNeverBurnMsgId);
            intent.putExtra("message.im.key.count", msg);
            intent.putExtra("unstable_chat", true);
            intent.setClass(activity2.context, ChatImagePreviewActivity.class);
            ActivityNavigator.startActivityWithoutAnimation(activity2, intent);
        } else {//阅后即焚类型(或者默认类型)
            Intent intent = new Intent();
            // The message goes into MessageManager's temporary store first, since only its unique
            // ID travels in the intent.
            MessageManager.addOneMsgIntoTmp(msg);
            intent.putExtra("message.im.key", msg.getUniqueId());
            intent.putExtra("start_mode_key", true);
            intent.setClass(activity2.context, ImagePreviewActivity.class);
            activity2.startActivity(intent);
        }
    }
}
