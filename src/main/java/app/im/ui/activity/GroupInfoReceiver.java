package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ak.im.sdk.manager.GroupManager;
import app.im.AppConstants;

/**
 * GroupInfoActivity's broadcasts while it is in front: the group's data or members changed (the
 * screen is redrawn, or closed when the group is gone), the security mode changed (title colours),
 * a member's presence changed (the grids are redrawn).
 */
class GroupInfoReceiver extends BroadcastReceiver {
    final GroupInfoActivity activity;

    GroupInfoReceiver(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppConstants.refreshGroupInfoAction.equals(action) || AppConstants.refreshGroupMemberAction.equals(action)) {
            if (!GroupManager.getInstance().isGroupExist(activity.currentGroup.getSimpleName())) {
                activity.finish();
                return;
            }
            // the list sync puts a new copy of the group in place
            activity.currentGroup = GroupManager.getInstance().getGroupBySimpleName(activity.currentGroup.getSimpleName());
            activity.refreshGroupViews();
        } else if (AppConstants.auKeyStatusUpdateAction.equals(action)) {
            activity.updateTitleBackground();
        } else if (AppConstants.rosterPresenceChangedAction.equals(action)) {
            activity.groupElementAdapter.notifyDataSetChanged();
        }
    }
}
