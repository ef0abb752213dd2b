package app.im.ui.activity;

import ak.im.module.ChatMessage;
import app.im.R;

/**
 * Sorting a chat message into one of the MiYun cloud drive's categories. This server offers no
 * cloud drive, so the request ends at once with that said (the menu does not offer it).
 */
class ChatClassifyPresenter {

    private final ChatActivity activity;

    ChatClassifyPresenter(ChatActivity activity) {
        this.activity = activity;
    }

    /** Ends the progress dialog the menu opened and tells that no cloud drive answers. */
    void queryMiyunClassify(ChatMessage message) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(R.string.cloud_drive_unavailable));
    }
}
