/*
 * Opens a user-info screen for the user shown in a clicked list row. The user comes from the tag
 * on the row's contact name view, or from its "aim_user".hashCode() keyed tag when the plain tag
 * is null. Clicking your own entry opens ProfileActivity; anyone else opens UserInfoActivity with
 * their JID. For a group-member row, the click is dropped when the group forbids checking member
 * info and the current user is neither owner nor manager. Tags of any other type are only logged.
 */
package app.im.listener;

import app.im.IdRes;
import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.module.User;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.activity.ProfileActivity;
import app.im.ui.activity.UserInfoActivity;
import app.im.utils.Logger;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class UserClickListener implements View.OnClickListener {

    private Context context;

    private String groupName;

    private final String logTag = "UserClickListener";


    public UserClickListener(Context context,String groupName) {
        this.context = context;

        this.groupName = groupName;
    }

    @Override
    public void onClick(View v) {

        Logger.i(logTag,"do click user item");

        // Looked up inside the clicked row itself, so the row needs a contact_name_txt child.
        View view = v.findViewById(IdRes.contact_name_txt);

        Object object = view.getTag();

        if(object == null) {
            object = view.getTag("aim_user".hashCode());
        }

        if(object instanceof User) {
            User user = (User)object;
            Intent intent = new Intent();
            Logger.d(logTag,"contact list user jid:"+user.getJID());
            User meUser = UserManager.getInstance().getUserMe();
            if (meUser != null && meUser.getJID().equals(user.getJID())) {
                // 进入个人信息界面
                intent.setClass(context, ProfileActivity.class);
            } else {
                intent.putExtra("aim_user", user.getJID());
                intent.setClass(context, UserInfoActivity.class);
            }

            context.startActivity(intent);

        } else if(object instanceof GroupUser) {

            User user = ((GroupUser)object).getUser();

            Intent intent = new Intent();

            // Only the text before the first '@' is used as the group's simple name, and a name
            // with no '@' is used whole; if no group matches, the permission check is skipped.
            Group group = GroupManager.getInstance().getGroupBySimpleName(groupName.split("@")[0]);

            if (group != null &&
                    group.isForbiddenCheckMemInfo() && !group.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
                Logger.w(logTag,"forbidden check member info and you is not owner or manager");
                return;
            }

            User meUser = UserManager.getInstance().getUserMe();

            if (meUser != null
                    && meUser.getJID().equals(user.getJID())) {

                intent.setClass(context, ProfileActivity.class);
            } else {
                // 进入用户信息界面
                intent.putExtra("aim_user", user.getJID());
                // Members who are not in the contact list and whose name differs from the current
                // username also get group_name_key set to groupName; contacts do not.
                if (UserManager.getInstance().contactersContainsKey(user.getName())) {

                    Logger.d(logTag,"contact list user jid:"+user.getJID());
                } else {
                    if(!AppConfigManager.getInstance().getUsername().equals(user.getName())) {
                        intent.putExtra("group_name_key", groupName);
                    }
                    
                }
                intent.setClass(context, UserInfoActivity.class);
            }
            context.startActivity(intent);

        } else {
            Logger.w(logTag,"other case:"+object);
        }
    }
}
