package ak.im.ui.activity.settings;

import android.view.View;

import ak.view.AKeyDialog;

/**
 * Cancel of "delete all messages": closes the dialog, nothing is deleted.
 */
class UploadFileResultDeleteLocationFile implements View.OnClickListener {
    final DeleteAllMessageClickListener listener;
    final AKeyDialog dialog;

    UploadFileResultDeleteLocationFile(DeleteAllMessageClickListener listener, AKeyDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
