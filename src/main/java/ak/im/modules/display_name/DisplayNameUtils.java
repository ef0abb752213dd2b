package ak.im.modules.display_name;

import ak.im.module.GroupUser;
import ak.im.module.User;

/**
 * The name shown for a user: the nick when set, else the account name.
 */
public class DisplayNameUtils {

    public static String getUserDisplayNameWithoutOrgGroup(User user) {
        if (user == null) {
            return "";
        }
        String nick = user.getNickName();
        return nick == null || nick.isEmpty() ? user.getName() : nick;
    }

    /** The name shown for the account named name (a JID works too); the name itself when unknown. */
    public static String getUserDisplayNameWithoutOrgGroup(String name) {
        if (name == null) {
            return "";
        }
        User user = ak.im.sdk.manager.UserManager.getInstance().getUserInfoByJid(name);
        return user == null ? name : getUserDisplayNameWithoutOrgGroup(user);
    }

    /** The name of the account named name in the group groupSimpleName: its group nick when it has one. */
    public static String getGroupUserDisplayNameWithoutOrgGroup(String name, String groupSimpleName) {
        ak.im.module.Group group = groupSimpleName == null ? null
                : ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(groupSimpleName);
        GroupUser member = group == null || name == null ? null : group.getMemberByName(name);
        return member != null ? getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(member)
                : getUserDisplayNameWithoutOrgGroup(name);
    }

    /** A group member's name in that group: its group nick, else its user's display name. */
    public static String getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(GroupUser member) {
        if (member == null) {
            return "";
        }
        if (member.getNickName() != null && !member.getNickName().isEmpty()) {
            return member.getNickName();
        }
        return getUserDisplayNameWithoutOrgGroup(member.getUser());
    }

    /** A user's name as shown beside their organisation: here their display name ("" for none). */
    public static String getUserDisplayNameWithOrg(User user) {
        return getUserDisplayNameWithoutOrgGroup(user);
    }

    /** A member's name in the group: its group nick, unless the group forbids nicknames; then its user's name. */
    public static String getUserDisplayNameWithGroupProhibit(GroupUser member, ak.im.module.Group group) {
        if (group != null && group.isProhibitedNickname() && member != null) {
            return getUserDisplayNameWithoutOrgGroup(member.getUser());
        }
        return getGroupUserDisplayNameWithoutOrgGroupIgnorRemark(member);
    }
}
