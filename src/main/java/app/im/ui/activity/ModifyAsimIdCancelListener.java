/*
 * Cancel button handler that returns RESULT_CANCELED with an empty intent to the caller and
 * finishes ModifyAsimIdActivity, dropping any edit.
 */
package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

  class ModifyAsimIdCancelListener implements View.OnClickListener {
    final ModifyAsimIdActivity activity;

    ModifyAsimIdCancelListener(ModifyAsimIdActivity modifyAsimIdActivity) {
      this.activity = modifyAsimIdActivity;
    }

    @Override
    public void onClick(View view) {
      Intent intent = new Intent();
      activity.setResult(Activity.RESULT_CANCELED, intent);
      activity.finish();
    }
  }
