/*
 * Drives the video preview's countdown text from countdown callbacks and posts each update to the
 * UI thread. A tick shows the count, the end shows the destroyed text and destroys the video, and
 * cancel does nothing.
 */
package app.im.ui.activity;

import app.im.StringRes;
import app.worker.CountdownListener;

class VideoCountdownListener implements CountdownListener {
   final VideoPreviewActivity activity;

   VideoCountdownListener(VideoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onCancel() {
   }

   public void onTick(int count) {
      this.activity.runOnUiThread(() -> this.activity.countdownText.setText(this.activity.getString(StringRes.number, new Object[]{count})));
   }

   public void onEnd() {
      this.activity.runOnUiThread(() -> {
         this.activity.countdownText.setText(this.activity.getResources().getString(StringRes.destory));
         this.activity.destroyVideo();
      });
   }
}
