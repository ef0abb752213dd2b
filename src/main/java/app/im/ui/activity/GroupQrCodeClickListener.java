package app.im.ui.activity;

import android.view.View;

import app.im.utils.ActivityNavigator;

/** Shows the group's QR code (to join or look it up by scanning). */
class GroupQrCodeClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupQrCodeClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startQRCodeActivity(activity, "group", activity.currentGroup.getName(),
                activity.currentGroup.getAkeyId());
    }
}
