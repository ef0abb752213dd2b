/*
 * Reapplies the QR code screen's security theme whenever a security-mode-changed broadcast
 * arrives; every other action is ignored.
 */
package app.im.ui.activity;

import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QRCodeReceiver extends BroadcastReceiver {
   final QRCodeActivity activity;

   QRCodeReceiver(QRCodeActivity activity) {
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals(AppConstants.ACTION_SEC_MODE_CHANGED)) {
         this.activity.applySecurityTheme();
      }

   }
}
