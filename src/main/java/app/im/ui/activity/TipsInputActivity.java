/*
 * Screen for typing a short note to go with a request about the user jid passed in the intent; the
 * join-group type gets its own title. init wires the views after the layout is set. A receiver,
 * registered in onResume and unregistered in onPause, reapplies the title theme when the security
 * mode changes. isTipsValid limits the note to 20 characters, and pressing back returns result 0.
 */
package app.im.ui.activity;

import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.sdk.manager.AKeyManager;
import app.im.utils.Logger;
import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TipsInputActivity extends SlideBaseActivity {
   private TextView titleView;
   private Button confirmButton;
   EditText tipsEdit;
   String jid;
   private String verType;
   private BroadcastReceiver receiver;

   /**
    * Only the receiver is created up front, so it already exists when the first onResume registers
    * it.
    */
   public TipsInputActivity() {
      this.titleView = null;
      this.confirmButton = null;
      this.tipsEdit = null;
      this.jid = null;
      this.receiver = new TipsInputReceiver(this);
   }

   protected void init() {
      this.jid = this.getIntent().getStringExtra("aim_user");
      this.verType = this.getIntent().getStringExtra("ver_type");
      Logger.i("TipsInputActivity", " key,jid:" + this.jid + ",type:" + this.verType);
      this.titleView = (TextView)this.findViewById(IdRes2.tv_title_back);
      this.titleView.setOnClickListener(new TipsInputCancelListener(this));
      this.confirmButton = (Button)this.findViewById(IdRes2.add_user_cfm_btn);
      this.tipsEdit = (EditText)this.findViewById(IdRes2.add_user_tips_txt);
      if("join_group_ver".equals(this.verType)) {
         this.titleView.setText(this.getString(StringRes.request_join));
      }

      this.confirmButton.setOnClickListener(new TipsInputConfirmListener(this));
   }

   public void onBackPressed() {
      // 0 is Activity.RESULT_CANCELED; it is set before super finishes the activity, so the caller
      // sees a cancel.
      super.setResult(0, new Intent());
      super.onBackPressed();
   }

   protected void onCreate(Bundle savedInstanceState) {
      // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before content is set.
      this.requestWindowFeature(1);
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutRes.ver_tips_input_layout);
      this.init();
   }

   public void onPause() {
      super.onPause();
      // Pairs with the registration in onResume, so the receiver is registered only while the
      // screen is in the foreground.
      this.unregisterReceiver(this.receiver);
   }

   public void onResume() {
      super.onResume();
      IntentFilter filter = new IntentFilter();
      filter.addAction(AppConstants.ACTION_SEC_MODE_CHANGED);
      this.registerReceiver(this.receiver, filter);
      // The theme is applied on every resume, so a mode change made while paused, when no
      // broadcast was received, still shows.
      this.applySecurityTheme();
   }

   final boolean isTipsValid() {
      // For example, a 21-character note shows the invalid-remark toast and returns false, while
      // exactly 20 characters pass.
      if(this.tipsEdit.getText().toString().length() > 20) {
         this.getIBaseActivity().showToast(this.getString(StringRes.request_remark_message_invalid));
         return false;
      } else {
         return true;
      }
   }

   final void applySecurityTheme() {
      View header = this.findViewById(IdRes2.main_head);
      // "running_switch_on" selects the secure colour and selector; any other mode value selects
      // the non-secure ones.
      if("running_switch_on".equals(AKeyManager.getInstance().getSecMode())) {
         header.setBackgroundColor(this.getResources().getColor(ColorRes.sec_title_unpress));
         this.titleView.setBackgroundResource(DrawableRes.sec_title_selector);
      } else {
         header.setBackgroundColor(this.getResources().getColor(ColorRes.unsec_title_unpress));
         this.titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
      }

   }

}
