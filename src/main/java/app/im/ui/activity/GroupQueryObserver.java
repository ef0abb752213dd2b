package app.im.ui.activity;

import ak.im.module.Group;
import ak.rx.BaseObserver;
import app.im.utils.Logger;

/** Shows the previewed group once the server described it; a refusal is shown and the screen closes. */
class GroupQueryObserver extends BaseObserver<Group> {
    private final GroupPreviewActivity activity;
    private final String simpleName;

    GroupQueryObserver(GroupPreviewActivity activity, String simpleName) {
        this.activity = activity;
        this.simpleName = simpleName;
    }

    @Override
    public void onNext(Group group) {
        activity.group = group;
        activity.bindGroupInfo();
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("GroupPreviewActivity", "query " + simpleName + " failed: " + e);
        activity.getIBaseActivity().showToast(String.valueOf(e.getMessage()));
        activity.finish();
    }
}
