package app.im.ui.activity;

import ak.rx.BaseObserver;
import app.im.StringRes;

/**
 * All broadcast messages were deleted: the popup closes and the list shows as empty; a failure
 * is told with a toast.
 */
class BroadcastDeleteSubscriber extends BaseObserver<Integer> {
    final BroadcastMessageActivity activity;

    BroadcastDeleteSubscriber(BroadcastMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Integer deleted) {
        activity.getIBaseActivity().dismissFullWindowDialog();
        activity.notifyEmpty();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissFullWindowDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.delete_failed));
    }
}
