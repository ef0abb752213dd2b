package app.im.ui.activity;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import ak.im.module.ApprovalCategory;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.MessageManager;
import ak.rx.BaseObserver;
import app.im.R;

/**
 * Long press on a message bubble in a group chat: works out what can be done with that message
 * and hands the menu to GroupMessageMenuObserver, which shows it and runs the pick.
 */
class MessageMenuOwner extends MessageLongClickListener {

    final GroupChatActivity activity;

    MessageMenuOwner(GroupChatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    BaseObserver<ArrayList<ApprovalCategory>> observer(long start, ChatMessage message, View v) {
        return new GroupMessageMenuObserver(this, start, message, v);
    }

    /**
     * The menu for message: quote (a received text), copy (text), mark or unmark as attention
     * message, forward, recall (MessageManager.mayRecall, within the recall time), hide, only this
     * member's messages and special attention (a member's message), save as and recognise a QR
     * code (a file on this device), remove from the group (owner or manager), report (received),
     * favourite, details, add emoticon (picture).
     */
    @Override
    ArrayList<ApprovalCategory> menuFor(ChatMessage message) {
        ArrayList<ApprovalCategory> menu = new ArrayList<>();
        Group group = activity.group;
        String type = message.getType();
        boolean recalled = "recall".equals(type);
        boolean received = "recv_message".equals(message.getDir());
        boolean text = "text".equals(type);
        String sender = message.getFrom() == null ? null : message.getFrom().split("@")[0];
        boolean member = group != null && group.getMemberByName(sender) != null;
        boolean hasFile = message.getAttachment() != null && message.getAttachment().getSrcUri() != null
                && new File(message.getAttachment().getSrcUri()).exists();
        if (received && text) {
            menu.add(item(0, R.string.menu_quote));
        }
        if (text) {
            menu.add(item(2, R.string.menu_copy));
            menu.add(item(1, message.getmAttention() == null ? R.string.atten_msg : R.string.cancel_atten_msg));
        }
        if (!recalled && !"error".equals(message.getStatus())) {
            menu.add(item(5, R.string.menu_forward));
        }
        if (MessageManager.mayRecall(message) && "success".equals(message.getStatus())
                && System.currentTimeMillis() - MessageLongClickListener.parse(message.getTimestamp()) <= MessageManager.RECALL_LIMIT_MS) {
            menu.add(item(6, R.string.menu_recall));
        }
        menu.add(item(7, R.string.menu_hide));
        if (received && member) {
            menu.add(item(8, R.string.menu_only_sender));
            menu.add(item(9, group.isMemberInAttentionList(sender) ? R.string.cancel_attention_list : R.string.add_attention_list));
        }
        if (hasFile) {
            menu.add(item(10, R.string.menu_save_as));
        }
        if (member && group.isOwnerOrManager(AppConfigManager.getInstance().getUsername()) && !group.isOwner(sender)) {
            menu.add(item(11, R.string.menu_remove_member));
        }
        if (received && !recalled) {
            menu.add(item(12, R.string.menu_report));
        }
        if (hasFile && "image".equals(type)) {
            menu.add(item(15, R.string.menu_recognise_qr));
        }
        if (!recalled && !MessageManager.getInstance().isFavourite(message)) {
            menu.add(item(16, R.string.menu_favourite));
        }
        menu.add(item(17, R.string.menu_detail));
        if ("image".equals(type)) {
            menu.add(item(18, R.string.menu_add_emoticon));
        }
        return menu;
    }
}
