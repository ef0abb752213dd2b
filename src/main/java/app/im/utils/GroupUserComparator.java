package app.im.utils;

import java.util.Comparator;

import ak.im.module.GroupUser;
import ak.im.modules.display_name.DisplayNameUtils;

/** Orders group members by the name shown for them, ignoring case. */
public class GroupUserComparator implements Comparator<GroupUser> {
    @Override
    public int compare(GroupUser a, GroupUser b) {
        return DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(a)
                .compareToIgnoreCase(DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(b));
    }
}
