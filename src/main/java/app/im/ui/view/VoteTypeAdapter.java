/*
 * Lists the vote-type choices for a poll with a given number of options, each row showing a
 * description and a checkbox. The constructor builds the whole item list once from count and a
 * 1-based preselected index. After that, selectOneItem changes the selection. One click listener,
 * set through setmClick, is attached to every row, and each row's VoteTypeItem is its tag.
 */
package app.im.ui.view;

import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.utils.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VoteTypeAdapter extends RecyclerView.Adapter<VoteTypeAdapter.VoteTypeViewHolder> {

    private ArrayList<VoteTypeItem> items;
    private int count; //投票内容的个数
    private int selectedPosition;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener mClick;

    public VoteTypeAdapter(Context mContext, int count, int selectedPosition) {
        this.context = mContext;
        // A count of -1 is treated as two options, which gives the single-choice row and the
        // no-limit row.
        if (count == -1) {
            this.count = 2;
        } else {
            this.count = count;
        }
        this.selectedPosition = selectedPosition;
        initItems();
    }

    /**
     * Builds count - 1 rows with indices 1 to count - 1. When count is at least 2, it then adds a
     * last row whose index equals count and which reads as unlimited multi-choice; that row is
     * never preselected. Example: count 4 and selectedPosition 2 give single, multi_x with 2
     * (checked), multi_x with 3, and no-limit. A count of 0 or 1 gives no rows.
     */
    private void initItems() {
        items = new ArrayList<>(count);

        for (int i = 0; i < count - 1; i++) {
            VoteTypeItem item = new VoteTypeItem();
            item.index = i + 1;
            item.selected = selectedPosition - 1 == i;
            item.description = getDescriptionByVoteType(item.index, count);
            items.add(item);
        }

        if (count >= 2) {
            VoteTypeItem item = new VoteTypeItem();
            item.index = count;
            item.description = getDescriptionByVoteType(item.index, count);
            items.add(item);
        }

        // The inflater is created here, so onCreateViewHolder relies on initItems having run in
        // the constructor.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public VoteTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.vote_type_item, parent, false);
        VoteTypeViewHolder holder = new VoteTypeViewHolder(view);
        return holder;
    }

    /**
     * position is 0-based, unlike the constructor's selectedPosition, and a position outside the
     * list clears every check. No notify call is made, so callers must refresh the list to redraw
     * the checkboxes.
     */
    public void selectOneItem(int position) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).selected = (i == position);
        }
    }

    public void setmClick(View.OnClickListener mClick) {
        this.mClick = mClick;
    }

    @Override
    public void onBindViewHolder(VoteTypeViewHolder holder, int position) {
        VoteTypeItem item = items.get(position);
        // Recording the bound position in the item lets the shared click listener find the row
        // from the tag alone.
        item.position = position;
        holder.descriptionText.setText(item.description);

        if (item.selected) {
            holder.checkboxImage.setImageResource(DrawableRes.content_checkbox_focused);
        } else {
            holder.checkboxImage.setImageResource(DrawableRes.content_checkbox_empty);
        }
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(mClick);
    }

    /**
     * Index 1 is always single choice and an index equal to count is unlimited. Any other index is
     * formatted into vote_type_multi_x; for example, index 3 of 5 fills in 3.
     */
    public static String getDescriptionByVoteType(int index, int count) {
        if (index == 1) {
            return StringUtils.getStrByResId(StringRes.vote_type_single);
        } else if (index == count) {
            return StringUtils.getStrByResId(StringRes.vote_type_multi_no_limit);
        } else {
            return String.format(StringUtils.getStrByResId(StringRes.vote_type_multi_x), index);
        }
    }

    public static class VoteTypeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView descriptionText;
        ImageView checkboxImage;

        public VoteTypeViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(IdRes2.tv_vote_type_des);
            checkboxImage = itemView.findViewById(IdRes2.iv_vote_type_select);
            View xticketView = itemView.findViewById(IdRes2.tv_vote_x_ticket);
            xticketView.setVisibility(View.GONE);
            this.itemView = itemView;
        }

    }

    public static class VoteTypeItem {
        public int index;
        public boolean selected;
        public String description;
        public int position;
    }
}
