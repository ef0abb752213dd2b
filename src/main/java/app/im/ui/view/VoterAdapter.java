/*
 * Shows the voters of a group vote in a RecyclerView. Every entry but the last appears as an
 * avatar, and the last entry is shown as a text label with that user's nickname instead of a
 * picture. The list is held by reference and may be null, which gives no rows.
 */
package app.im.ui.view;

import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import ak.im.module.GroupUser;
import ak.im.sdk.manager.AvatarManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class VoterAdapter extends RecyclerView.Adapter<VoterAdapter.VoterViewHolder> {
    private String tag = "VoterAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<GroupUser> voters;

    public VoterAdapter(Context context, List<GroupUser> voters) {
        super();
        this.context = context;
        this.voters = voters;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public VoterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the inflater does not apply the layout's root layout
        // params.
        View view = inflater.inflate(LayoutRes.voter_item, null);
        VoterViewHolder holder = new VoterViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return voters == null ? 0 : voters.size();
    }

    @Override
    public void onBindViewHolder(VoterViewHolder holder, int position) {
        GroupUser user = voters.get(position);

        int group_user_size = voters.size();
        // The last position always shows text, so a one-entry list has only the text row.
        if (position == group_user_size - 1) {
            holder.avatarImage.setVisibility(View.GONE);
            holder.hadVotedText.setVisibility(View.VISIBLE);
            holder.hadVotedText.setText(user.getmNickname());
        } else {
            // Signed-out users and users no longer in the group get the default avatar image
            // instead of a fetched one.
            boolean isDefaultAvatar = (user.isSignOut() || !user.isInGroup());

            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.hadVotedText.setVisibility(View.GONE);
            if (isDefaultAvatar) {
                AvatarManager.getInstance().displayResourceImage(holder.avatarImage, DrawableRes.ic_user_avatar);
            } else {
                AvatarManager.getInstance().displayUserAvatar(user.getName(), holder.avatarImage);
            }
            // Only avatar rows set the GroupUser as the item view's tag.
            holder.itemView.setTag(user);
        }
    }


    public static class VoterViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatarImage;
        TextView hadVotedText;

        public VoterViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(IdRes2.iv_avatar);
            hadVotedText = itemView.findViewById(IdRes2.tv_had_voted);
            this.itemView = itemView;
        }
    }
}
