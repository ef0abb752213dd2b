package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asim.protobuf.Akeychat;

import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import app.im.R;
import app.im.ui.view.GroupReviewAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The requests to join a group ("aim_group": its simple name) that wait for the user's vote; a
 * tapped request opens ReviewInfoActivity. The list is loaded again each time the screen returns.
 */
public class GroupReviewActivity extends SwipeBackActivity {

    RecyclerView recyclerView;
    View emptyView;
    GroupReviewAdapter adapter;
    /** Opens the tapped request (the row's tag) for voting. */
    final View.OnClickListener itemListener = v -> {
        Akeychat.MucReviewInfo review = (Akeychat.MucReviewInfo) v.getTag();
        startActivity(new Intent(this, ReviewInfoActivity.class).putExtra(ReviewInfoActivity.REVIEW_ID, review.getReviewId()));
    };

    private String simpleName;
    private boolean loadedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_review);
        simpleName = GroupManager.getInstance().getSimpleNameByGroupname(getIntent().getStringExtra(Group.groupKey));
        TextView title = findViewById(R.id.tv_title_back);
        title.setText(R.string.group_review);
        title.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.review_list);
        emptyView = findViewById(R.id.review_empty);
        getIBaseActivity().showPGDialog(null, getString(R.string.please_wait));
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadedOnce) {
            load(false);
        }
        loadedOnce = true;
    }

    /** Asks the server for the requests; reportErrors: whether a failure is shown (the first load). */
    private void load(boolean reportErrors) {
        GroupManager.getInstance().getGroupReviewListRx(simpleName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupReviewObserver(this, reportErrors));
    }

    void hideLoading() {
        getIBaseActivity().dismissPGDialog();
    }
}
