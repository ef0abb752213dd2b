package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.im.AppConstants;

/** Repaints the search screen's title bar (and re-filters its list) when the security mode changes. */
class SearchReceiver extends BroadcastReceiver {
    private final SearchActivity activity;

    SearchReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstants.auKeyStatusUpdateAction.equals(intent.getAction())) {
            activity.refreshTitleTheme();
        }
    }
}
