package app.im.ui.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ak.im.module.ChatMessage;
import app.im.R;
import app.im.listener.TouchClickListener;

/**
 * The rows of a chat: one bubble per message, sent ones on the right. In select mode a tap
 * (through the screen's click listener) picks or unpicks a row; picked rows are tinted.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_chat_content);
        }
    }

    private final List<ChatMessage> messages = new ArrayList<>();
    private final Set<String> selected = new LinkedHashSet<>();
    private final TouchClickListener selectClickListener;
    private final View.OnLongClickListener longClickListener;
    private boolean selectMode;
    /** Taps on a red packet message (outside select mode); null when the screen has none. */
    private TouchClickListener redPacketClickListener;
    /** Long press on a bubble (outside select mode): the message menu. */
    private View.OnLongClickListener bubbleLongClickListener;

    public ChatMessageAdapter(TouchClickListener selectClickListener, View.OnLongClickListener longClickListener) {
        this.selectClickListener = selectClickListener;
        this.longClickListener = longClickListener;
    }

    public void setRedPacketClickListener(TouchClickListener listener) {
        redPacketClickListener = listener;
    }

    /** Shows these messages in place of the old ones. */
    public void setMessages(List<ChatMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /** Long press on a message's bubble opens this (the message menu); the bubble's tag is its message. */
    public void setBubbleLongClickListener(View.OnLongClickListener listener) {
        bubbleLongClickListener = listener;
        notifyDataSetChanged();
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** Enters or leaves select mode; leaving it drops the picks. */
    public void setSelectMode(boolean on) {
        selectMode = on;
        if (!on) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSelected(ChatMessage message) {
        return selected.contains(message.getUniqueId());
    }

    /** The picked messages, in list order. */
    public List<ChatMessage> getSelectedMessages() {
        List<ChatMessage> out = new ArrayList<>();
        for (ChatMessage m : messages) {
            if (selected.contains(m.getUniqueId())) {
                out.add(m);
            }
        }
        return out;
    }

    /** Picks or unpicks the tapped row's message; true when it is now picked. */
    public boolean handleItemClickInSelectMode(ChatMessage message, RecyclerView.ViewHolder holder) {
        boolean now = !selected.remove(message.getUniqueId());
        if (now) {
            selected.add(message.getUniqueId());
        }
        if (holder != null) {
            notifyItemChanged(holder.getAdapterPosition());
        }
        return now;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage message = messages.get(position);
        ak.im.modules.redpacket.RedPacketMessageBody redPacket = message.getRedPacketMessageBody();
        // a text's face codes ("[微笑]") show as their faces, a line high
        holder.content.setText(redPacket != null ? holder.itemView.getContext().getString(R.string.red_packet_message, redPacket.getTitle())
                : "text".equals(message.getType()) && message.getContent() != null ? app.im.utils.FaceConversionUtil.getExpressionString(
                holder.itemView.getContext(), message.getContent(), holder.content.getLineHeight()) : message.getContent());
        ((LinearLayout) holder.itemView).setGravity("send_message".equals(message.getDir()) ? Gravity.END : Gravity.START);
        holder.itemView.setTag(message);
        holder.itemView.setActivated(isSelected(message));
        holder.itemView.setAlpha(selectMode && !isSelected(message) ? 0.6f : 1f);
        TouchClickListener rowClick = selectMode ? selectClickListener : redPacket != null ? redPacketClickListener : null;
        holder.itemView.setOnClickListener(rowClick);
        holder.itemView.setOnTouchListener(rowClick);
        holder.itemView.setOnLongClickListener(selectMode ? null : longClickListener);
        holder.content.setTag(message);
        holder.content.setOnLongClickListener(selectMode ? null : bubbleLongClickListener);
        holder.content.setLongClickable(!selectMode && bubbleLongClickListener != null);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
