/*
 * Cancel button handler that returns RESULT_CANCELED with an empty intent and finishes
 * TipsInputActivity, discarding the typed tips.
 */
package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

  class TipsInputCancelListener implements View.OnClickListener {
    final TipsInputActivity activity;

    TipsInputCancelListener(TipsInputActivity tipsInputActivity) {
      this.activity = tipsInputActivity;
    }

    @Override
    public void onClick(View view) {
      Intent intent = new Intent();
      activity.setResult(Activity.RESULT_CANCELED, intent);
      activity.finish();
    }
  }
