package app.im.ui.activity;

import java.util.ArrayList;

import ak.event.SearchEvent;
import ak.im.module.SearchResultItem;
import ak.rx.BaseObserver;
import app.im.StringRes;

/**
 * Shows the sectioned list a local search built, if the screen still waits for that search (a
 * newer keystroke started another one otherwise).
 */
class SearchEventSubscriber extends BaseObserver<ArrayList<SearchResultItem>> {
    private final SearchActivity activity;
    private final SearchEvent event;

    SearchEventSubscriber(SearchActivity activity, SearchEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onNext(ArrayList<SearchResultItem> list) {
        activity.getIBaseActivity().dismissPGDialog();
        if (activity.searchId != event.searchId) {
            return;
        }
        activity.getResultList().clear();
        activity.getResultList().addAll(list);
        activity.onSearchFinished(event.searchId);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.net_err_op_failed));
    }
}
