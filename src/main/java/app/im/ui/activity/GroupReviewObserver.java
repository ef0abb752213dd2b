/*
 * Handles a group review list response for GroupReviewActivity. It registers each entry with
 * GroupManager, then either shows the entries in a new GroupReviewAdapter or switches the activity
 * to its empty view. It writes the activity's package-visible fields directly and closes the
 * activity's loading dialog.
 */
package app.im.ui.activity;

import ak.rx.BaseObserver;
import ak.im.module.IQException;
import ak.im.sdk.manager.GroupManager;
import app.im.ui.view.GroupReviewAdapter;
import app.im.utils.ActivityNavigator;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.asim.protobuf.Akeychat;

import java.util.List;

class GroupReviewObserver extends BaseObserver<Akeychat.MucReviewInfoListResponse> {
    /**
     * When false, onError does nothing: the loading dialog stays open and the views keep their
     * current state.
     */
    final boolean reportErrors;

    final GroupReviewActivity activity;

    GroupReviewObserver(GroupReviewActivity activity, boolean reportErrors) {
        this.activity = activity;
        this.reportErrors = reportErrors;
    }

    @Override
    public void onError(Throwable e) {
        if (reportErrors) {
            activity.hideLoading();
            if(e!=null) {
                e.printStackTrace();
            }
            // IQException errors are passed to handleIQException. Other errors are only printed
            // before the empty view is shown.
            if(e instanceof IQException){
                ActivityNavigator.handleIQException((IQException)e);
            }

            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNext(Akeychat.MucReviewInfoListResponse response) {
        activity.hideLoading();
        List<Akeychat.MucReviewInfo> responseMucReviewListList = response.getMucReviewListList();
        for (Akeychat.MucReviewInfo entry : responseMucReviewListList) {
            // Every entry goes through generateReview before the adapter is built.
            GroupManager.getInstance().generateReview(entry);
        }
        if (responseMucReviewListList.size() > 0) {
            // A new adapter and a new layout manager are set on each response.
            activity.adapter = new GroupReviewAdapter(responseMucReviewListList,
                                                activity,
                                                activity.itemListener);
            activity.recyclerView.setAdapter(activity.adapter);
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
