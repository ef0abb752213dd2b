/*
 * Opens the description editor, prefilled with getNews, for a user the group counts as owner or
 * manager. Taps from anyone else do nothing.
 */
package app.im.ui.activity;

import android.view.View;

import ak.im.sdk.manager.AppConfigManager;

/** The owner or a manager edits the group's description (request 7, "group_description"). */
class GroupDescriptionClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupDescriptionClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads currentGroup on each tap, so a copy swapped in by a refresh is the one checked.
        if (activity.currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
            UserInfoModActivity.startForResult(activity, 7, activity.currentGroup.getNews());
        }
    }
}
