/*
 * Button listener that dismisses whichever dialog delivered the click; the report confirmation
 * dialog in the message menu uses it as its cancel button.
 */
package app.im.ui.activity;

import android.content.DialogInterface;

  class DismissDialogListener implements DialogInterface.OnClickListener {
    final MessageOpMenuObserver dialog;

    DismissDialogListener(MessageOpMenuObserver messageOpMenuObserver) {
      this.dialog = messageOpMenuObserver;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
      dialog.dismiss();
    }
  }
