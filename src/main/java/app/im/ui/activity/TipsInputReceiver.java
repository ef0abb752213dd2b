package app.im.ui.activity;

import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

  class TipsInputReceiver extends BroadcastReceiver {
    final TipsInputActivity activity;

    TipsInputReceiver(TipsInputActivity tipsInputActivity) {
      this.activity = tipsInputActivity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
      String action = i.getAction();
      // Only the security-mode change it is registered for reapplies the theme. Comparing from the
      // constant tolerates a null action.
      if (AppConstants.ACTION_SEC_MODE_CHANGED.equals(action)) {
        activity.applySecurityTheme();
      }
    }
  }
