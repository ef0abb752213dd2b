package app.im.ui.activity

import ak.im.module.FileItem
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import app.im.R
import app.im.StringRes
import app.im.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException

/**
 * The files of one folder (by default the folder where chat files are saved), newest first; rows are
 * picked by tapping them and the picked files deleted after a confirmation.
 */
class FolderPreviewActivity : SlideBaseActivity() {

    /** The list's adapter, which keeps the picked rows; null until the folder has been read. */
    var viewCache: FolderFileAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder_preview)
        val folder = intent.getStringExtra(FOLDER_KEY) ?: FileUtils.getAkeychatFolder()
        findViewById<TextView>(R.id.tv_folder_name).text = File(folder).name
        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_delete_files).setOnClickListener(FolderPreviewDeleteListener(this))
        iBaseActivity.showPGDialog(StringRes.please_wait)
        Observable.fromCallable { listFiles(folder) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> showFiles(items) }, FolderPreviewErrorConsumer(this))
    }

    private fun showFiles(items: ArrayList<FileItem>) {
        iBaseActivity.dismissPGDialog()
        val adapter = FolderFileAdapter(this, items)
        viewCache = adapter
        val list = findViewById<ListView>(R.id.folder_files)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> adapter.toggle(position) }
        refreshCounts()
    }

    /** Shows how many files there are and how many are picked. */
    fun refreshCounts() {
        val adapter = viewCache ?: return
        findViewById<TextView>(R.id.tv_file_count).text = getString(StringRes.folder_file_count, adapter.count)
        findViewById<TextView>(R.id.btn_delete_files).text = getString(StringRes.folder_delete_count, adapter.selectedItems().size)
    }

    companion object {
        const val FOLDER_KEY = "folder_path"

        /** The folder's plain files, newest first; a missing folder is an error. */
        fun listFiles(folder: String): ArrayList<FileItem> {
            val files = File(folder).listFiles() ?: throw FileNotFoundException(folder)
            val items = ArrayList<FileItem>()
            files.filter { it.isFile }.sortedByDescending { it.lastModified() }.forEach { items.add(FileItem(it.path)) }
            return items
        }

        fun start(activity: Activity, folder: String?) {
            activity.startActivity(Intent(activity, FolderPreviewActivity::class.java).putExtra(FOLDER_KEY, folder))
        }
    }
}
