/*
 * Binds a copied list of group join-request reviews to RecyclerView rows, one row per review
 * inflated from group_review_item. Each bind writes the applicant, their tips and a votes line
 * built from the agree and disagree counts. It then tags the row with its review and sets the one
 * shared click listener, so that listener reads the tapped review from the view's tag.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.List;

import app.im.R;

/**
 * The join requests of a group waiting for votes: applicant, their words and the votes so far.
 * A tapped row (its tag: the review) goes to itemListener.
 */
public class GroupReviewAdapter extends RecyclerView.Adapter<GroupReviewAdapter.Holder> {

    private final List<Akeychat.MucReviewInfo> reviews;
    private final Context context;
    private final View.OnClickListener itemListener;

    public GroupReviewAdapter(List<Akeychat.MucReviewInfo> reviews, Context context, View.OnClickListener itemListener) {
        // The list is copied, so later changes to the caller's list never reach the adapter. No
        // method here changes the copy either.
        this.reviews = new ArrayList<>(reviews);
        this.context = context;
        this.itemListener = itemListener;
    }

    /**
     * Finds the three text views once per inflated row, so binding needs no repeated lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView applicant;
        final TextView tips;
        final TextView votes;

        Holder(View view) {
            super(view);
            applicant = view.findViewById(R.id.review_applicant);
            tips = view.findViewById(R.id.review_tips);
            votes = view.findViewById(R.id.review_votes);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.group_review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Akeychat.MucReviewInfo review = reviews.get(position);
        holder.applicant.setText(review.getApplicant());
        holder.tips.setText(review.getTips());
        // The votes string takes the agree count first and the disagree count second; for example,
        // 3 and 1 fill that format in that order.
        holder.votes.setText(context.getString(R.string.review_votes_x, review.getAgreeCount(), review.getDisagreeCount()));
        // The tag and listener are set on every bind because RecyclerView reuses rows. Without
        // this, a recycled row would still carry the earlier review as its tag.
        holder.itemView.setTag(review);
        holder.itemView.setOnClickListener(itemListener);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}
