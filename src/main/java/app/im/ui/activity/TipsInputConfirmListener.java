/*
 * Confirm button handler. Once the activity accepts the tips text, it closes the keyboard, returns
 * the text under ver_tips_key and the jid under aim_user as RESULT_OK, and finishes.
 */
package app.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

  class TipsInputConfirmListener implements View.OnClickListener {

    final TipsInputActivity activity;

    TipsInputConfirmListener(TipsInputActivity tipsInputActivity) {
      this.activity = tipsInputActivity;
    }

    @Override
    public void onClick(View view) {
      if (!activity.isTipsValid()) {
        return;
      }
      activity.getIBaseActivity().closeInput();
      Intent intent = new Intent();
      intent.putExtra("ver_tips_key", activity.tipsEdit.getText().toString());
      intent.putExtra("aim_user", activity.jid);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    }
  }
