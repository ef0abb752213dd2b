/*
 * Opens the name editor, prefilled with the group's nickname, for a user the group counts as owner
 * or manager. Taps from anyone else do nothing.
 */
package app.im.ui.activity;

import android.view.View;

import ak.im.sdk.manager.AppConfigManager;

/** The owner or a manager renames the group (request 6, "group_name"). */
class GroupNickClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupNickClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads currentGroup on each tap, so a copy swapped in by a refresh is the one checked.
        if (activity.currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
            UserInfoModActivity.startForResult(activity, 6, activity.currentGroup.getNickName());
        }
    }
}
