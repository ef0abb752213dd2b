package app.im.ui.activity;

import android.content.Intent;
import android.view.View;

import java.io.File;

import ak.application.AKApplication;
import ak.im.sdk.manager.AppConfigManager;
import app.im.utils.FileSaver;

/** The owner or a manager picks a new group avatar from the pictures (request 3, then cropped). */
class GroupAvatarClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupAvatarClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.currentGroup.isOwnerOrManager(AppConfigManager.getInstance().getUsername())) {
            return;
        }
        // where a camera shot (request 4) would be written
        activity.cameraFile = new File(FileSaver.generateGroupAvatarAbsolutePath(activity.currentGroup.getSimpleName()));
        AKApplication.isPickingPhoto = true;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 3);
    }
}
