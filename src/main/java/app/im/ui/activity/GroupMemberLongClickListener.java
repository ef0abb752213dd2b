/*
 * Handles a long press on a group member cell. It reads the GroupUser stored on the cell's avatar
 * image and passes that member's User and the current group to ActivityNavigator for the
 * special-attention add or cancel operation.
 */
package app.im.ui.activity;

import app.im.IdRes2;
import ak.im.module.GroupUser;
import ak.im.module.OperationItem;
import ak.im.module.User;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

  class GroupMemberLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupInfoActivity activity;

    GroupMemberLongClickListener(GroupInfoActivity groupInfoActivity) {
      this.activity = groupInfoActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      // The tag key is the hash code of the string "aim_user", so whatever binds the cell must
      // store the GroupUser under that same key.
      GroupUser groupUser = (GroupUser) view.findViewById(IdRes2.group_element_avatar_img).getTag("aim_user".hashCode());
      if (groupUser == null) {
        Logger.w("GroupInfoActivity", "group user is null");
        // True is returned even when data is missing, so the long press is consumed and no item
        // click follows it.
        return true;
      }
      User user = groupUser.getUser();
      if (user == null) {
        Logger.w("GroupInfoActivity", "group user is null");
        return true;
      }
      ArrayList<OperationItem> menus = new ArrayList<>();
      // The menu list starts empty and is handed to ActivityNavigator to fill or act on.
      ActivityNavigator.doAddOrCancelSpecialAttentionOperation(menus, user, activity,
          activity.currentGroup);

      return true;
    }
  }
