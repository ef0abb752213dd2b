package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the group list when the groups changed or the security mode (title colours) did. */
class GroupListReceiver extends BroadcastReceiver {
    private final GroupListActivity activity;

    GroupListReceiver(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshGroupList();
    }
}
