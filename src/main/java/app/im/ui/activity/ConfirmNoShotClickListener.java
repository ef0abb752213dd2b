/*
 * Confirms the chosen no-shot effect: stops the preview, tags the message's attachment with an
 * effect name, returns the message as an OK result, then releases and closes the activity.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.view.View;

class ConfirmNoShotClickListener implements View.OnClickListener {
   final NoShotHolder holder;

   ConfirmNoShotClickListener(NoShotHolder holder) {
      this.holder = holder;
   }

   public void onClick(View view) {
      this.holder.parent.activity.stopPreview();
      Intent intent = new Intent();
      // Any chosen type other than the animation type maps to "gesture"; the animation type, or no
      // type at all, maps to "default".
      String effect = !"animation_no_shot_type".equals(this.holder.parent.activity.noShotType) && null != this.holder.parent.activity.noShotType?"gesture":"default";
      this.holder.parent.activity.message.getAttachment().setNoshotEffect(effect);
      intent.putExtra("no_shot_type_key", this.holder.parent.activity.message);
      // -1 is Activity.RESULT_OK; the caller reads the message from the no_shot_type_key extra.
      this.holder.parent.activity.setResult(-1, intent);
      this.holder.parent.activity.release();
      this.holder.parent.activity.finish();
   }
}
