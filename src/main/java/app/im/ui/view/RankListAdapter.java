/*
 * Shows a group's sign-in ranking in a RecyclerView, one row per SignInItem, in the order of the
 * list given. Each bind looks the member up through UserManager to pick a display name, marks the
 * group owner, and fills in the place and the two counts. Taps go to the item listener, which is
 * read at tap time, so it may be set before or after rows are bound.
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

import ak.im.module.Group;
import ak.im.module.SignInItem;
import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.utils.StringUtils;

/**
 * The rows of a group's sign-in ranking: place, member, days in a row and days in all.
 */
public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankHolder> {

    /** Told of a tap on a row, with the row's position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<SignInItem> list;
    private final Group group;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show after a notify
     * call.
     */
    public RankListAdapter(Context context, ArrayList<SignInItem> list, Group group) {
        this.context = context;
        this.list = list;
        this.group = group;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(LayoutRes.item_sign_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        SignInItem item = list.get(position);
        String username = item.getUserMucSignInInfo().getUsername();
        User user = UserManager.getInstance().getUserInfoByName(username);
        // Uses the nickname when the user is known and has a non-empty one, otherwise the raw
        // username from the sign-in record.
        String name = user != null && !StringUtils.isEmptyString(user.getNickName()) ? user.getNickName() : username;
        // The owner's name is wrapped by the sign_rank_owner string. For an unknown user the JID
        // passed to isOwner is null.
        if (group.isOwner(user == null ? null : user.getJID())) {
            name = context.getString(StringRes.sign_rank_owner, name);
        }
        // The place is the list position plus one, so the ranking shown is the list's own order:
        // position 0 shows 1.
        holder.index.setText(String.valueOf(position + 1));
        holder.name.setText(name);
        holder.continuous.setText(context.getString(StringRes.sign_rank_continuous,
                item.getUserMucSignInInfo().getContinuousSigninCount()));
        holder.all.setText(context.getString(StringRes.sign_rank_all, item.getUserMucSignInInfo().getAllSigninCount()));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition is read at tap time, so a row moved since binding reports
                // where it is now, or NO_POSITION if it was removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four text views once per inflated row, so each bind only sets text.
     */
    static class RankHolder extends RecyclerView.ViewHolder {
        final TextView index;
        final TextView name;
        final TextView continuous;
        final TextView all;

        RankHolder(View itemView) {
            super(itemView);
            index = itemView.findViewById(IdRes2.tv_rank_index);
            name = itemView.findViewById(IdRes2.tv_rank_name);
            continuous = itemView.findViewById(IdRes2.tv_rank_continuous);
            all = itemView.findViewById(IdRes2.tv_rank_all);
        }
    }
}
