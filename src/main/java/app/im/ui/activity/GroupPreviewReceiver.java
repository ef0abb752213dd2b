package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import app.im.AppConstants;

/** Closes the preview once the user is in the group; shows the group again when the security mode changed. */
class GroupPreviewReceiver extends BroadcastReceiver {
    private final GroupPreviewActivity activity;

    GroupPreviewReceiver(GroupPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Group group = activity.group;
        if (group == null) {
            return;
        }
        if (AppConstants.joinGroupAction.equals(intent.getAction())) {
            if (GroupManager.getInstance().isGroupExist(group.getSimpleName())) {
                activity.finish();
            }
        } else {
            activity.bindGroupInfo();
        }
    }
}
