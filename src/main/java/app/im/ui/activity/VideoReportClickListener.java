/*
 * Asks the user to confirm reporting the previewed video, handing the confirm and cancel buttons
 * to ReportConfirmListener and ReportCancelListener, both given this listener; tapping outside or
 * pressing back dismisses it.
 */
package app.im.ui.activity;

import app.im.StringRes;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import me.jessyan.autosize.AutoSize;

class VideoReportClickListener implements View.OnClickListener {
    final VideoPreviewActivity previewActivity;

    VideoReportClickListener(VideoPreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onClick(View view) {
        // AutoSize's density adaptation is switched off before the dialog is built, and the cast
        // requires the preview's context to be an Activity.
        AutoSize.cancelAdapt((Activity) previewActivity.context);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(previewActivity.context);
        alertBuilder.setPositiveButton(previewActivity.getString(StringRes.ensure),new ReportConfirmListener(this));
        alertBuilder.setNegativeButton(previewActivity.getString(StringRes.cancel),new ReportCancelListener(this));
        alertBuilder.setMessage(previewActivity.getString(StringRes.report_msg_confim));
        alertBuilder.setCancelable(true);
        alertBuilder.show();
    }
}
