package app.im.ui.activity;

import ak.rx.BaseObserver;
import app.im.StringRes;

/**
 * After following an account (a bot or a channel) found by a search: drops its row and opens the chat
 * with it; a failure is told. A subclass opens the chat for its kind.
 */
abstract class FollowResultSubscriber<T> extends BaseObserver<T> {
    private final SearchActivity activity;
    private final Object tag;
    private final String jid;

    FollowResultSubscriber(SearchActivity activity, Object tag, String jid) {
        this.activity = activity;
        this.tag = tag;
        this.jid = jid;
    }

    /** Opens the chat with the account just followed. */
    abstract void openChat(SearchActivity activity, String jid);

    @Override
    public void onNext(T followed) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.follow_success));
        activity.resultAdapter.removeAResult(tag);
        openChat(activity, jid);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissPGDialog();
        String why = e.getMessage();
        activity.getIBaseActivity().showToast(why == null ? activity.getString(StringRes.net_err_op_failed) : why);
    }
}
