package app.im.ui.activity;

import android.app.Activity;

import ak.im.sdk.manager.UserManager;
import app.im.listener.SelectionCallback;

/**
 * The group list's part in a multi-select: keeps UserManager's pick list in step with each pick
 * and redraws the strip of picked targets. single: a pick replaces the earlier ones.
 */
class UserSelectCallback implements SelectionCallback {
    private final GroupListActivity activity;
    private final Activity host;
    private final boolean single;

    UserSelectCallback(GroupListActivity activity, Activity host, boolean single) {
        this.activity = activity;
        this.host = host;
        this.single = single;
    }

    @Override
    public void callback(Object object, boolean isSelected) {
        UserManager users = UserManager.getInstance();
        if (isSelected) {
            if (single) {
                users.clearAllSelectedUserInList();
            }
            if (!users.isUserSelected(object)) {
                users.addSelectedUserIntoList(object);
            }
        } else {
            users.removeSelectedUser(object);
        }
        if (activity.selectedUserAdapter != null) {
            activity.selectedUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishActivityAndClearSelectedData() {
        UserManager.getInstance().clearSelectedUserList();
        host.finish();
    }
}
