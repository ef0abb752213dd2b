package ak.im.modules.display_name;

import ak.im.module.User;

/** Names as the screens show them. */
public class DisplayNameHelper {

    /**
     * The user's place in the organisation: each department with the duty there, joined by "; ";
     * "" when the user belongs to none (or user is null).
     */
    public static String getDetailOrgNameWithGroupDuty(User user) {
        if (user == null || user.getNewGroup() == null) {
            return "";
        }
        return String.join("; ", user.getNewGroup());
    }
}
