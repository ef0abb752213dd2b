/*
 * Lists an approval form's fields as name/value rows inside a notice. The constructor takes the
 * map's entries once, in the map's iteration order. Each bind writes one entry into its row, tags
 * the row with the workflow id and gives it the click and long-click listeners set beforehand, so
 * every row shares the same listeners.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * The fields of an application's form (name and value, in the form's order), inside a notice row.
 */
public class ApprovalDetailAdapter extends RecyclerView.Adapter<ApprovalDetailAdapter.FieldHolder> {

    private final Context context;
    /**
     * Filled once by the constructor; a null map leaves it empty, so the list shows no rows.
     */
    private final List<Map.Entry<String, Object>> fields = new ArrayList<>();
    private final String workflowId;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public ApprovalDetailAdapter(Context context, Map<String, Object> data, String workflowId) {
        this.context = context;
        this.workflowId = workflowId;
        if (data != null) {
            fields.addAll(data.entrySet());
        }
    }

    /**
     * Read only at bind time: a listener set after rows are bound reaches them only when they are
     * bound again.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setContentOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @NonNull
    @Override
    public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FieldHolder(LayoutInflater.from(context).inflate(LayoutRes.item_approval_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FieldHolder holder, int position) {
        Map.Entry<String, Object> field = fields.get(position);
        holder.name.setText(field.getKey());
        Object value = field.getValue();
        // Gson reads whole numbers of a form as doubles: 3.0 shows as 3.
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            // Only a whole value becomes a long: 3.0 becomes 3 and shows as "3", while 2.5 fails
            // the rint test and shows as "2.5".
            value = ((Double) value).longValue();
        }
        // A null value shows as an empty string; any other value shows as String.valueOf gives it.
        holder.value.setText(value == null ? "" : String.valueOf(value));
        // The tag carries the workflow id, so a shared listener can read the row's workflow from
        // the tapped view.
        holder.itemView.setTag(workflowId);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    static class FieldHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        FieldHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(IdRes2.tv_field_name);
            value = itemView.findViewById(IdRes2.tv_field_value);
        }
    }
}
