package app.im.ui.activity

import ak.im.module.FileItem
import io.reactivex.functions.Consumer

/**
 * The picked files are gone from disk: they leave the list and the progress dialog closes.
 */
class FilesDeletedConsumer(private val selector: FolderFileAdapter, private val parent: DeleteSelectedClickListener) : Consumer<ArrayList<FileItem>> {
    override fun accept(items: ArrayList<FileItem>) {
        parent.presenter.activity.iBaseActivity.dismissPGDialog()
        selector.removeItems(items.filter { !java.io.File(it.filePath).exists() })
    }
}
