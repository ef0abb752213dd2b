/*
 * Shows one group join review, looked up by the REVIEW_ID extra: the applicant, their tips and the
 * agree/disagree counts, plus a comment field and two vote buttons. vote locks the controls
 * through updateReviewState and shows a wait dialog. It then sends the vote with the trimmed
 * comment on an IO thread, and ReviewVoteObserver handles the answer on the main thread. A
 * soft-keyboard listener is registered with this activity.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import ak.im.sdk.manager.GroupManager;
import app.im.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One request to join a group (REVIEW_ID: a review listed by GroupReviewActivity): the applicant,
 * their words and the votes, with agree / disagree buttons and an optional comment.
 */
public class ReviewInfoActivity extends SwipeBackActivity {
    /**
     * Intent extra key holding the review id that GroupManager.getReview resolves.
     */
    static final String REVIEW_ID = "review_id";

    EditText reviewInput;
    private View agreeButton;
    private View disagreeButton;
    /**
     * Looked up once in onCreate; vote sends its review id.
     */
    private Akeychat.MucReviewInfo review;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        review = GroupManager.getInstance().getReview(getIntent().getStringExtra(REVIEW_ID));
        // For an unknown id the activity finishes before any content is set, so none of the view
        // fields are assigned.
        if (review == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_review_info);
        TextView title = findViewById(R.id.tv_title_back);
        title.setText(R.string.group_review);
        title.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.review_applicant)).setText(review.getApplicant());
        ((TextView) findViewById(R.id.review_tips)).setText(review.getTips());
        ((TextView) findViewById(R.id.review_votes)).setText(
                getString(R.string.review_votes_x, review.getAgreeCount(), review.getDisagreeCount()));
        // Package-visible, unlike the buttons, so that other classes in this package can reach the
        // comment field.
        reviewInput = findViewById(R.id.review_input);
        reviewInput.setCursorVisible(false);
        agreeButton = findViewById(R.id.review_agree_btn);
        disagreeButton = findViewById(R.id.review_disagree_btn);
        agreeButton.setOnClickListener(v -> vote(true));
        disagreeButton.setOnClickListener(v -> vote(false));
        getIBaseActivity().registerSoftKeyboardListener(new ReviewInfoKeyboardListener(this));
    }

    private void vote(boolean agree) {
        // The buttons and the comment field are disabled before the request, so no second vote can
        // start while this one runs; they stay disabled until updateReviewState(false) is called.
        updateReviewState(true);
        getIBaseActivity().showPGDialog(null, getString(R.string.please_wait));
        // The comment is trimmed; an untouched field sends an empty comment.
        GroupManager.getInstance().voteReviewRx(review.getReviewId(), agree, reviewInput.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReviewVoteObserver(this));
    }

    /** voting: a vote is under way, so the buttons and the comment wait. */
    void updateReviewState(boolean voting) {
        agreeButton.setEnabled(!voting);
        disagreeButton.setEnabled(!voting);
        reviewInput.setEnabled(!voting);
    }
}
