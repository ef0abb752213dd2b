/*
 * Puts the bot list the loader emits on the bot list screen, or tells of a failed load with a
 * toast. It writes straight into the activity's adapter, list and empty-view fields, so those
 * views must exist before it is subscribed.
 */
package app.im.ui.activity;

import java.util.List;

import ak.im.module.BotInfo;
import ak.rx.BaseObserver;
import app.im.ui.view.BotListAdapter;

/** Shows the loaded bot list (or the empty note) on the bot list screen. */
class BotListSubscriber extends BaseObserver<List<BotInfo>> {
    final BotListActivity activity;

    BotListSubscriber(BotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<BotInfo> bots) {
        activity.hideLoading();
        // A new adapter replaces any earlier one on each emission; it is kept on the activity so
        // other code there reaches the current list.
        activity.adapter = new BotListAdapter(activity, bots);
        activity.recyclerView.setAdapter(activity.adapter);
        // An empty result still installs an empty adapter; only the note's visibility depends on
        // the size.
        activity.emptyView.setVisibility(bots.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // On failure the list and empty note are left as they were.
        activity.hideLoading();
        activity.getIBaseActivity().showToast(e.getMessage());
    }
}
