/*
 * Adds swipe-back behaviour to a preference screen by delegating to an SBHelper. The helper is
 * created and set up in onCreate and finished in onPostCreate. The swipe gesture switch,
 * scroll-to-finish and fallback view lookup all go through it.
 */
package app.im.ui.activity;

import app.im.ui.view.SwipeBackLayout;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackActivityBase {
   private SlideBaseActivity.SBHelper helper;

   /**
    * Works only after onCreate, because the helper is null before then.
    */
   public SwipeBackLayout getSwipeBackLayout() {
      return this.helper.getSwipeBackLayout();
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.helper = new SlideBaseActivity.SBHelper(this);
      this.helper.onActivityCreate();
   }

   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      this.helper.onPostCreate();
   }

   public void scrollToFinishActivity() {
      this.getSwipeBackLayout().scrollToFinishActivity();
   }

   public void setSwipeBackEnable(boolean enable) {
      this.getSwipeBackLayout().setEnableGesture(enable);
   }

   public View findViewById(int id) {
      View view = super.findViewById(id);
      // A view not found in the content falls back to the helper's lookup, which is skipped while
      // the helper is still null.
      return view == null && this.helper != null?this.helper.findViewById(id):view;
   }
}
