/*
 * Builds and shows a confirm dialog on ChatSettingActivity for deleting all messages. The two
 * buttons get handlers built from this listener and the dialog, so each handler can reach both the
 * activity and the dialog.
 */
package ak.im.ui.activity.settings;

import app.im.StringRes;
import ak.view.AKeyDialog;

import android.view.View;

 class DeleteAllMessageClickListener implements View.OnClickListener{
    final ChatSettingActivity activity;

    DeleteAllMessageClickListener(ChatSettingActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so no dialog state carries over between taps.
        final AKeyDialog dialog = new AKeyDialog(activity);
        dialog.setTip(activity.getResources().getString(StringRes.delete_all_message));
        dialog.setPositiveButton(activity.getResources().getString(StringRes.confirm), new UploadFileResult(this, dialog));
        dialog.setNegativeButton(activity.getResources().getString(StringRes.cancel), new UploadFileResultDeleteLocationFile(this, dialog));
        dialog.show();
    }
}
