/*
 * Opens the group chat screen for the group currently shown in GroupInfoActivity, passing the
 * group name and the current security flag as extras.
 */
package app.im.ui.activity;

import ak.im.sdk.manager.AKeyManager;

import android.content.Intent;
import android.view.View;

  class GroupInfoOpenChatListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupInfoOpenChatListener(GroupInfoActivity groupInfoActivity) {
      this.activity = groupInfoActivity;
    }

    @Override
    public void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(activity.context, GroupChatActivity.class);
      // With CLEAR_TOP, activities above an existing GroupChatActivity in the task are finished
      // instead of stacking another chat on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("message.prop.chattype", "group");
      intent.putExtra("aim_group", activity.currentGroup.getName());
      intent.putExtra("start_mode_key", AKeyManager.isSecurity());
      activity.startActivity(intent);
    }
  }
