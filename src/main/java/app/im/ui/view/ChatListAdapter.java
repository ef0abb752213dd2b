/*
 * Binds each chat message to a row whose text and tap handling depend on the message.
 * onBindViewHolder aligns the row to the end for a sent message and to the start for a received
 * one. It fills the text from rowText and attaches the one listener that clickListener picks, as
 * both the click and the touch listener. The screen supplies the listeners through the setters.
 * mClickAudioMessageId marks the playing voice message, and every change to it rebinds all rows.
 */
package app.im.ui.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ak.im.module.ChatItem;
import ak.im.module.ChatMessage;
import ak.im.module.User;
import app.im.R;
import app.im.listener.TouchClickListener;
import app.im.ui.activity.IBaseActivity;

/**
 * The rows of a chat list (ChatItems, shared with the screen that fills them): each message shows
 * on its side, and a tap goes to the listener of its kind: a picture, video, file, voice (left:
 * received, right: sent), a burn-after-reading message (hidden until tapped), a failed send.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            // The only view the row fills.
            content = itemView.findViewById(R.id.tv_chat_content);
        }
    }

    private final IBaseActivity iBase;
    /**
     * The same list the screen fills; the adapter reads it at each bind and never changes it.
     */
    private final List<ChatItem> items;
    private TouchClickListener sentFailedClickListener, fileClickListener, leftAudioClickListener,
            rightAudioClickListener, imageClickListener, videoClickListener, rightBurnClickListener,
            leftBurnClickListener;
    /** The voice message playing now ("" none). */
    private String mClickAudioMessageId = "";

    /** items: the rows, filled by the screen; the chat's type, peer and list view as the screen has them. */
    public ChatListAdapter(IBaseActivity iBase, List<ChatItem> items, String chatType, User chatUser, PullDownList list) {
        this.iBase = iBase;
        this.items = items;
    }

    public void setSentFailedClickListener(TouchClickListener l) {
        sentFailedClickListener = l;
    }

    public void setFileClickListener(TouchClickListener l) {
        fileClickListener = l;
    }

    public void setLeftAudioClickListener(TouchClickListener l) {
        leftAudioClickListener = l;
    }

    public void setRightAudioClickListener(TouchClickListener l) {
        rightAudioClickListener = l;
    }

    public void setImageClickListener(TouchClickListener l) {
        imageClickListener = l;
    }

    public void setVideoClickListener(TouchClickListener l) {
        videoClickListener = l;
    }

    public void setRightBurnClickListener(TouchClickListener l) {
        rightBurnClickListener = l;
    }

    public void setLeftBurnClickListener(TouchClickListener l) {
        leftBurnClickListener = l;
    }

    /** Marks the voice message now playing (its row says so); "" for none. */
    public void setmClickAudioMessageId(String id) {
        // A null id is stored as "" so rowText can call equals on it without a null check.
        // notifyDataSetChanged rebinds every row, so the row that was playing loses its label and
        // the new one gets it.
        mClickAudioMessageId = id == null ? "" : id;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage message = items.get(position).getMessage();
        // A message counts as sent only when its direction is exactly "send_message"; any other
        // value, null included, counts as received.
        boolean sent = "send_message".equals(message.getDir());
        ((LinearLayout) holder.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        // The message rides on the view's tag so a shared listener can tell which message was
        // tapped.
        holder.content.setTag(message);
        holder.content.setText(rowText(message, sent));
        TouchClickListener click = clickListener(message, sent);
        holder.content.setOnClickListener(click);
        // The same object serves as click and touch listener; a null one, as for a plain text
        // message, removes both.
        holder.content.setOnTouchListener(click);
    }

    /** What a row shows: text, a kind label with the file's name, or the burn hint until read. */
    private String rowText(ChatMessage message, boolean sent) {
        android.content.Context context = iBase.getContext();
        // This check comes first, so an unread received burn message shows only the hint whatever
        // its kind. Once its read status is "read", it shows like any other message.
        if (isBurn(message) && !sent && !"read".equals(message.getReadStatus())) {
            return context.getString(R.string.unstable_burn_tap_to_read);
        }
        String type = message.getType();
        if ("image".equals(type)) {
            return context.getString(R.string.unstable_row_image, message.getContent());
        } else if ("video".equals(type)) {
            return context.getString(R.string.unstable_row_video, message.getContent());
        } else if ("file".equals(type)) {
            return context.getString(R.string.unstable_row_file, message.getContent());
        } else if ("audio".equals(type)) {
            // Only the row whose unique id equals mClickAudioMessageId shows the playing label;
            // other voice rows show their content.
            return mClickAudioMessageId.equals(message.getUniqueId())
                    ? context.getString(R.string.unstable_row_audio_playing) : message.getContent();
        } else if (sent && "error".equals(message.getStatus())) {
            // The failed check comes after the kind checks, so a failed sent image still shows the
            // image label. A tap on it still goes to the failed-send listener, because
            // clickListener tests for failure first.
            return context.getString(R.string.unstable_row_failed, message.getContent());
        }
        return message.getContent();
    }

    private static boolean isBurn(ChatMessage message) {
        // A null destroy value or "never_burn" means an ordinary message.
        return message.getDestroy() != null && !"never_burn".equals(message.getDestroy());
    }

    private TouchClickListener clickListener(ChatMessage message, boolean sent) {
        // Order matters here. A failed sent message goes to the failed-send listener whatever its
        // kind. Burn routing applies only to text, so a burn picture still goes to the image
        // listener.
        if (sent && "error".equals(message.getStatus())) {
            return sentFailedClickListener;
        }
        if (isBurn(message) && "text".equals(message.getType())) {
            return sent ? rightBurnClickListener : leftBurnClickListener;
        }
        // A null type is mapped to "" because switching on a null String throws
        // NullPointerException. Unknown kinds, text included, get no listener.
        switch (message.getType() == null ? "" : message.getType()) {
            case "image": return imageClickListener;
            case "video": return videoClickListener;
            case "file": return fileClickListener;
            case "audio": return sent ? rightAudioClickListener : leftAudioClickListener;
            default: return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
