/*
 * Rx map step that deletes each listed file by its path and then passes the same list on
 * unchanged, so the consumer downstream knows which items were removed.
 */
package app.im.ui.activity

import ak.im.module.FileItem
import app.im.utils.FileUtils
import io.reactivex.functions.Function

internal object DeleteFilesFunction: Function<ArrayList<FileItem>, ArrayList<FileItem>> {

    override fun apply(items: ArrayList<FileItem>): ArrayList<FileItem> {

        for (fileItem in items) {
            FileUtils.deleteFile(fileItem.filePath)
        }
        return items
    }



}
