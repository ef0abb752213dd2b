package app.im.ui.activity;

import android.app.Activity;

import app.im.listener.BaseSelectionListener;

/**
 * The group list's part in a multi-select: BaseSelectionListener keeps UserManager's pick list in
 * step with each pick; this redraws the strip of picked targets. single: a pick replaces the earlier ones.
 */
class UserSelectCallback extends BaseSelectionListener {
    private final GroupListActivity list;

    UserSelectCallback(GroupListActivity activity, Activity host, boolean single) {
        super(host, single);
        this.list = activity;
    }

    @Override
    public void callback(Object object, boolean isSelected) {
        super.callback(object, isSelected);
        if (list.selectedUserAdapter != null) {
            list.selectedUserAdapter.notifyDataSetChanged();
        }
    }
}
