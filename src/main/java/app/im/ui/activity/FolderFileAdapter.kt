package app.im.ui.activity

import ak.im.module.FileItem
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import app.im.R

/**
 * The rows of a folder preview (name, size, a check box) and which of them are picked.
 */
class FolderFileAdapter(private val activity: FolderPreviewActivity, private val items: ArrayList<FileItem>) : BaseAdapter() {

    private val picked = LinkedHashSet<FileItem>()

    /** The picked files, in list order. */
    fun selectedItems(): ArrayList<FileItem> = ArrayList(items.filter { it in picked })

    fun toggle(position: Int) {
        val item = items[position]
        if (!picked.remove(item)) {
            picked.add(item)
        }
        notifyDataSetChanged()
        activity.refreshCounts()
    }

    /** Drops the given (deleted) files from the list and from the picks. */
    fun removeItems(deleted: List<FileItem>) {
        items.removeAll(deleted)
        picked.removeAll(deleted)
        notifyDataSetChanged()
        activity.refreshCounts()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_folder_file, parent, false)
        val item = items[position]
        row.findViewById<TextView>(R.id.tv_file_name).text = item.name
        row.findViewById<TextView>(R.id.tv_file_size).text = Formatter.formatShortFileSize(parent.context, item.size)
        row.findViewById<CheckBox>(R.id.cb_file).isChecked = item in picked
        return row
    }
}
