package app.im.ui.activity;

import app.im.utils.ActivityNavigator;

import android.view.View;

  class GroupInfoToggleListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupInfoToggleListener(GroupInfoActivity groupInfoActivity) {
      this.activity = groupInfoActivity;
    }

    @Override
    public void onClick(View view) {
      // Without a connection the click is ignored. The owner must transfer or dissolve the group.
      if (!ActivityNavigator.checkIsConnected()) return;
      if (activity.isOwner) {
        activity.showTransferOwnerDialog();
      } else activity.showExitGroupDialog();
    }
  }
