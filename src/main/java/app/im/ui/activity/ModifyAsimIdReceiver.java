/*
 * Broadcast receiver owned by ModifyAsimIdActivity that restyles the title bar when the key status
 * update action arrives. Any other action, including a null one, is ignored.
 */
package app.im.ui.activity;

import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

  class ModifyAsimIdReceiver extends BroadcastReceiver {
    final ModifyAsimIdActivity activity;

    ModifyAsimIdReceiver(ModifyAsimIdActivity modifyAsimIdActivity) {
      this.activity = modifyAsimIdActivity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
      String action = i.getAction();
      if (AppConstants.auKeyStatusUpdateAction.equals(action)) {
        activity.updateTitleStyle();
      }
    }
  }
