/*
 * Handles taps on chat messages while multi-select mode is on, toggling the tapped message's
 * selection through the activity's adapter and refreshing the selection label, with at most nine
 * messages selected at once.
 */
package app.im.ui.activity;

import app.im.StringRes;
import app.im.listener.TouchClickListener;
import ak.im.module.ChatMessage;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BaseChatClickListener extends TouchClickListener {
    final BaseChatActivity chatActivity;
    BaseChatClickListener(BaseChatActivity chatActivity,Activity activity) {
        super(activity);
        this.chatActivity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        if(isIgnoreClick()){
            return;
        }
        Object obj = v.getTag();
        // getChildViewHolder needs v to be a direct child of the message list, and it runs before
        // the tag is checked.
        RecyclerView.ViewHolder holder = chatActivity.msgRecyclerView.getChildViewHolder(v);
        if (obj instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) v.getTag();
            int count = chatActivity.msgAdapter.getSelectedCount();
            // Only new selections are refused at the limit: with nine selected, tapping a tenth
            // message shows the hint with 9, while tapping an already selected one still deselects
            // it.
            if(count >= 9 && !chatActivity.msgAdapter.isSelected(msg)){
                chatActivity.getIBaseActivity().showToast(chatActivity.getString(StringRes.batch_processing_msg_overflow_hint,count));
                return;
            }
            boolean isSelected = chatActivity.msgAdapter.handleItemClickInSelectMode(msg, holder);
            chatActivity.registerUnselectRec(msg, isSelected);
            chatActivity.updateFlagText();
        }
    }

}
