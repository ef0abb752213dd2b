package app.im.listener;

import android.view.View;

import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.sdk.manager.AppConfigManager;
import app.im.StringRes;
import app.im.ui.activity.IBaseActivity;
import app.im.utils.ActivityNavigator;

/**
 * A tap on a member in a group's member grid (the view's tag is the GroupUser): opens the member's
 * profile, unless the group forbids its members to look at each other (owner and managers may).
 */
public class GroupMemberClickListener implements View.OnClickListener {
    private final IBaseActivity iBase;
    private final Group group;

    public GroupMemberClickListener(IBaseActivity iBase, Group group) {
        this.iBase = iBase;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof GroupUser) || ((GroupUser) tag).getUser() == null) {
            return;
        }
        if (group.isForbiddenCheckMemInfo() && !group.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
            iBase.showToast(StringRes.forbidden_check_mem_info);
            return;
        }
        ActivityNavigator.startUserInfoActivity(iBase.getContext(), ((GroupUser) tag).getUser().getJID());
    }
}
