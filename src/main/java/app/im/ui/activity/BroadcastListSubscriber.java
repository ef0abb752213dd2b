/*
 * Fills the broadcast message list when a load emits. An empty result, or a failed load, switches
 * the screen to its empty state through the activity. Otherwise it sets up the list, shows the
 * messages and scrolls to the last one. Either way the loading indicator is hidden first.
 */
package app.im.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ak.rx.BaseObserver;
import app.im.ui.view.BroadcastListAdapter;

/**
 * Shows the loaded broadcast messages (with their time labels) in the list, or the empty view
 * when there are none; the loading dialog closes either way.
 */
class BroadcastListSubscriber extends BaseObserver<List> {
    final BroadcastMessageActivity activity;
    final boolean isInitialLoad;

    BroadcastListSubscriber(BroadcastMessageActivity activity, boolean isInitialLoad) {
        this.activity = activity;
        this.isInitialLoad = isInitialLoad;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(List list) {
        activity.hideLoading();
        // Returning here leaves the list view, its adapter and visibility untouched; notifyEmpty
        // decides what shows.
        if (list.isEmpty()) {
            activity.notifyEmpty();
            return;
        }
        // The layout manager is created only on the first filled load and reused by later loads.
        if (activity.recyclerView.getLayoutManager() == null) {
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        activity.recyclerView.setAdapter(new BroadcastListAdapter(list));
        // The empty check above guarantees at least one item, so this is never negative; with 5
        // messages it scrolls to position 4.
        activity.recyclerView.scrollToPosition(list.size() - 1);
        activity.recyclerView.setVisibility(View.VISIBLE);
        activity.otherOpView.setVisibility(View.VISIBLE);
        activity.emptyArea.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        // A failed load ends in the same empty state as an empty result, with no error message
        // shown.
        super.onError(e);
        activity.hideLoading();
        activity.notifyEmpty();
    }
}
