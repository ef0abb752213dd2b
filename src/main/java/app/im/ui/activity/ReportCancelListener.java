package app.im.ui.activity;

import android.content.DialogInterface;

/** The user declined reporting the previewed video: only the dialog closes. */
class ReportCancelListener implements DialogInterface.OnClickListener {
    final VideoReportClickListener parent;

    ReportCancelListener(VideoReportClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
