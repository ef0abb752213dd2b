package app.im.ui.activity;

import ak.im.module.GroupUser;
import ak.im.modules.display_name.DisplayNameUtils;

/** Gives GroupInfoActivity's member grid the name to show for a member, by the group's rules. */
public class GroupElementCallback {
    final GroupInfoActivity activity;

    GroupElementCallback(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /** The member's name: its group nick, or its user's name while the group forbids nicknames. */
    public String displayName(GroupUser member) {
        return DisplayNameUtils.getUserDisplayNameWithGroupProhibit(member, activity.currentGroup);
    }
}
