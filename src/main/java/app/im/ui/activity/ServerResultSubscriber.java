/*
 * Appends the sections returned by the server search to the SearchActivity's result list, but only
 * for the search that was current when this subscriber was created.
 */
package app.im.ui.activity;

import java.util.ArrayList;

import ak.im.module.SearchResultItem;
import ak.rx.BaseObserver;
import app.im.StringRes;

/** Appends the sections the server's search gave (users, channels, bots) to the search screen's list. */
class ServerResultSubscriber extends BaseObserver<ArrayList<SearchResultItem>> {
    private final SearchActivity activity;
    /**
     * Captured at construction and compared when results arrive, to detect a newer search.
     */
    private final long searchId;

    ServerResultSubscriber(SearchActivity activity) {
        this.activity = activity;
        this.searchId = activity.searchId;
    }

    @Override
    public void onNext(ArrayList<SearchResultItem> list) {
        activity.getIBaseActivity().dismissPGDialog();
        // For a stale search the wait dialog is still closed, but the results are dropped.
        if (activity.searchId != searchId) {
            return;
        }
        // Appended rather than replacing, so the results already in the list stay first.
        activity.getResultList().addAll(list);
        activity.onSearchFinished(searchId);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.net_err_op_failed));
    }
}
