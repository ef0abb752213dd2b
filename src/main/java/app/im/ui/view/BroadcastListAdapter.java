/*
 * Shows a mixed list of broadcast rows. A TimeLabelItem becomes a time label row; every other item
 * is cast to BroadcastItem and shown as a message row. getItemViewType picks the layout by that
 * test, and onBindViewHolder repeats the test to fill the views it finds in the inflated row.
 */
package app.im.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ak.im.module.BroadcastItem;
import ak.im.module.TimeLabelItem;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * The broadcast message list: time label rows and message rows (the text and whom it went to).
 */
public class BroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LABEL = 0;
    private static final int TYPE_MESSAGE = 1;

    private final List<Object> items;

    public BroadcastListAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a TimeLabelItem is taken as a message, so the list may hold only
        // these two kinds.
        return items.get(position) instanceof TimeLabelItem ? TYPE_LABEL : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LABEL ? LayoutRes.broadcast_time_label_item : LayoutRes.broadcast_message_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; its views are looked up
        // again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        View view = holder.itemView;
        if (item instanceof TimeLabelItem) {
            // The timestamp is in milliseconds, as Date takes it, and is formatted in the device's
            // locale and time zone as year-month-day hours:minutes.
            long time = ((TimeLabelItem) item).getLabel().getTimestamp();
            ((TextView) view.findViewById(IdRes2.tv_time_label))
                    .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        } else {
            BroadcastItem message = (BroadcastItem) item;
            ((TextView) view.findViewById(IdRes2.tv_broadcast_content)).setText(message.getContent());
            StringBuilder names = new StringBuilder();
            // Each receiver shows the part before its first '@', and the parts are joined by ", ":
            // receivers a@host and b show as "a, b".
            for (String jid : message.getReceivers()) {
                names.append(names.length() == 0 ? "" : ", ").append(jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid);
            }
            ((TextView) view.findViewById(IdRes2.tv_broadcast_receivers)).setText(
                    String.format(view.getContext().getString(StringRes.broadcast_sent_to_x), names));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
