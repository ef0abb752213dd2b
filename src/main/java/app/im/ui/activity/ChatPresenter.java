package app.im.ui.activity;

import java.io.File;

import ak.im.module.ChatMessage;
import app.im.R;

/**
 * The chat screen's message-list work that the message menu asks for: going to the newest
 * message, checking that a message's file is on this device, and telling channel-like chats.
 */
class ChatPresenter {

    private final ChatActivity activity;

    ChatPresenter(ChatActivity activity) {
        this.activity = activity;
    }

    /** Scrolls the message list to its newest message. */
    void jumpToMessageListBottom() {
        int count = activity.msgAdapter.getItemCount();
        if (count > 0) {
            activity.msgRecyclerView.scrollToPosition(count - 1);
        }
    }

    /**
     * Whether a message can be forwarded, saved or opened: messages without a file always can;
     * a file, picture, video or voice message only once its file is on this device (else, with
     * toast, "download it first" is shown).
     */
    boolean beforeOpCheckMessageAttach(ChatMessage message, boolean toast) {
        String type = message.getType();
        if (!"image".equals(type) && !"file".equals(type) && !"video".equals(type) && !"audio".equals(type)) {
            return true;
        }
        String path = message.getAttachment() == null ? null : message.getAttachment().getSrcUri();
        if (path != null && new File(path).exists()) {
            return true;
        }
        if (toast) {
            activity.getIBaseActivity().showToast(activity.getString(R.string.first_download));
        }
        return false;
    }

    /** Whether chats of this type read like a channel (articles, no replies): channels and bots. */
    boolean isChannelLike(String chatType) {
        return "channel".equals(chatType) || "bot".equals(chatType);
    }
}
