/*
 * Click handler for confirming deletion of the selected files. It closes the confirm dialog and
 * shows a progress dialog. It then deletes the files on an IO thread and hands the outcome to
 * FilesDeletedConsumer or DismissDialogErrorConsumer on the main thread.
 */
package app.im.ui.activity

import android.view.View
import app.im.StringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class DeleteSelectedClickListener(val presenter: FolderPreviewDeleteListener): View.OnClickListener {

    override fun onClick(v: View?) {

        presenter.activity.iBaseActivity.dismissAlertDialog()
        // Returns before the progress dialog is shown, so an absent selector leaves no dialog
        // open.
        val selector = presenter.activity.viewCache ?: return
        val files = selector.selectedItems()
        presenter.activity.iBaseActivity.showPGDialog(StringRes.please_wait)
        // DeleteFilesFunction runs on Schedulers.io(); both consumers run on the main thread,
        // where dialogs and views may be touched.
        Flowable.just(files).map(DeleteFilesFunction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(FilesDeletedConsumer(selector, this), DismissDialogErrorConsumer<Any>(this))
    }
}
