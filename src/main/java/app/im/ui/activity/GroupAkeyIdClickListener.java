/*
 * Opens the ID-setting screen for this group only when the group has no ID yet and the logged-in
 * user is its owner or a manager; otherwise a tap does nothing.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.view.View;

import ak.im.sdk.manager.AppConfigManager;

/** The owner or a manager sets the group's ID, once (ModifyAsimIdActivity for a group). */
class GroupAkeyIdClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupAkeyIdClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentGroup.hadSetAkeyId()
                || !activity.currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
            return;
        }
        // Type 1 marks a group; the group is passed by its simple name.
        activity.startActivity(new Intent(activity, ModifyAsimIdActivity.class).putExtra("set_akey_id_type_key", 1)
                .putExtra("set_akey_id_group_key", activity.currentGroup.getSimpleName()));
    }
}
