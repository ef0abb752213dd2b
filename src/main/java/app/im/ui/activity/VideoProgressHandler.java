/*
 * Handles progress messages whose what field holds the playback position. Each one updates the
 * progress bar and the elapsed time text, and marks playback completed once the position is near
 * the duration.
 */
package app.im.ui.activity;

import app.im.StringRes;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {
   final VideoPreviewActivity activity;

   VideoProgressHandler(VideoPreviewActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message message) {
      this.activity.progressBar.setProgress(message.what);
      // For example, what = 12345 gives tenths 123, which formats as seconds 12 and fraction 3.
      int tenths = message.what / 100;
      int seconds = tenths / 10;
      int fraction = tenths % 10;
      this.activity.timeText.setText(this.activity.getString(StringRes.video_time_format, new Object[]{Integer.valueOf(seconds), Integer.valueOf(fraction)}));
      // Within 100 of the duration counts as complete, for example duration 5000 and what 4950;
      // the end view then shows unless the message is a received burn-after-read one.
      if(this.activity.duration - message.what <= 100) {
         this.activity.playCompleted = true;
         if(!"burn_after_read".equals(this.activity.chatMessage.getDestroy()) || !"recv_message".equals(this.activity.chatMessage.getDir())) {
            this.activity.endView.setVisibility(0);
         }
      }

   }
}
