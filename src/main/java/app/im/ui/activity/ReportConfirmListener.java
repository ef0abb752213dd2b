/*
 * Handles the confirm button of the video report dialog. It closes the dialog, reports the
 * preview's chat message on an IO thread, and shows a success or failure toast on the main thread.
 */
package app.im.ui.activity;

import android.content.DialogInterface;

import ak.im.sdk.manager.MessageManager;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user confirmed reporting the previewed video: the message is reported to the server and the
 * outcome shown as a toast.
 */
class ReportConfirmListener implements DialogInterface.OnClickListener {
    final VideoReportClickListener parent;

    ReportConfirmListener(VideoReportClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is already gone while the network call runs.
        dialog.dismiss();
        VideoPreviewActivity activity = parent.previewActivity;
        // The boolean from reportMessage picks the toast; a thrown error also ends in the failure
        // toast, so the user gets a result either way.
        Observable.fromCallable(() -> MessageManager.reportMessage(activity.chatMessage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> activity.getIBaseActivity().showToast(activity.getString(ok
                                ? StringRes.report_message_success : StringRes.report_message_fail)),
                        e -> activity.getIBaseActivity().showToast(activity.getString(StringRes.report_message_fail)));
    }
}
