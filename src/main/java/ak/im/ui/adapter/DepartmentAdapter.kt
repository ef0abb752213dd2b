package ak.im.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.R

/**
 * The departments a user belongs to, one row each (the department with the duty there). A preview
 * (the organisation edit's, `true`) only shows the rows; elsewhere (a profile, `false`) taps go to
 * onViewClickListener, when one is set, with the row's position as the view's tag, and each row has
 * a delete icon.
 */
class DepartmentAdapter(private val context: Context, private val preview: Boolean) :
        RecyclerView.Adapter<DepartmentAdapter.ViewHolder>() {

    /** What a tap on a row or its delete icon does. */
    interface AdapterItemListener {
        fun deleteClick(view: View)
        fun itemClick(view: View)
    }

    var onViewClickListener: AdapterItemListener? = null

    private val departments = ArrayList<String>()

    /** Replaces the rows; a null list leaves them as they are. */
    fun addData(list: List<String>?) {
        if (list != null) {
            departments.clear()
            departments.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = departments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_department, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_department).text = departments[position]
        val delete = holder.itemView.findViewById<ImageView>(R.id.iv_delete_department)
        delete.visibility = if (!preview && onViewClickListener != null) View.VISIBLE else View.GONE
        delete.tag = position
        holder.itemView.tag = position
        if (preview) return
        delete.setOnClickListener { v -> onViewClickListener?.deleteClick(v) }
        holder.itemView.setOnClickListener { v -> onViewClickListener?.itemClick(v) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
