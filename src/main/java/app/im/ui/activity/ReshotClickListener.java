/*
 * Switches the no-shot screen to the erase effect. It swaps the option backgrounds, puts the erase
 * effect view alone in the effect container and records the erase type, which the confirm listener
 * maps to the "gesture" effect.
 */
package app.im.ui.activity;

import app.im.DrawableRes;

import android.view.View;

class ReshotClickListener implements View.OnClickListener {
   final NoShotHolder holder;

   ReshotClickListener(NoShotHolder holder) {
      this.holder = holder;
   }

   public void onClick(View view) {
      this.holder.parent.activity.animationOption.setBackgroundResource(DrawableRes.flash_white);
      this.holder.parent.activity.eraseOption.setBackgroundResource(DrawableRes.natural_green);
      // Emptying the container first means the erase view is never added while it is still a child
      // there; addView then requests the layout.
      this.holder.parent.activity.effectContainer.removeAllViewsInLayout();
      this.holder.parent.activity.effectContainer.addView(this.holder.parent.activity.eraseEffectView);
      this.holder.parent.activity.noShotType = "erase_no_shot_type";
   }
}
