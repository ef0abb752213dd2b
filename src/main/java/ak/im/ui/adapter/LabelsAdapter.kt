/*
 * Shows a RecyclerView of text labels, each with an optional delete icon. Either addData overload
 * replaces the whole list and refreshes it, while a null argument leaves the current list as it
 * is. Click listeners are kept on the adapter and attached to each row at bind time, so rows bound
 * before a listener is set keep no listener. Each row's tag holds a LabelTag of its name and
 * position, and the delete icon's tag holds the position, which lets the shared listeners tell
 * rows apart.
 */
package ak.im.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ak.extension.ViewUtils
import app.im.R
import ak.im.module.LabelTag
import com.alibaba.fastjson.JSONArray
import io.github.rockerhieu.emojicon.EmojiconTextView

class LabelsAdapter(private val context: Context, private val showDelete:Boolean=false) : RecyclerView.Adapter<LabelsAdapter.ViewHolder>() {

    private var onItemClickListener: View.OnClickListener? = null
    private var onDeleteClickListener: View.OnClickListener? = null
    private val labelList = ArrayList<Any>()

    fun addData(array: JSONArray?) {
        if (array != null) {
            labelList.clear()
            labelList.addAll(array.toMutableList())
            notifyDataSetChanged()
        }
    }

    fun addData(list:List<String>?) {
        if (list != null) {
            labelList.clear()
            labelList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return labelList.size
    }

    fun setOnDeleteClickListener(onCLickListener: View.OnClickListener) {
        this.onDeleteClickListener = onCLickListener
    }

    fun setOnItemClickListener(onCLickListener: View.OnClickListener) {
        this.onItemClickListener = onCLickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An entry that is not a String, such as one a JSONArray may hold, binds as a null label
        // rather than failing the cast.
        val labelName = labelList[position] as? String

        holder.itemView.findViewById<EmojiconTextView>(R.id.tvLabel).text = labelName
        holder.itemView.setOnClickListener(onItemClickListener)

        if (showDelete) {
            ViewUtils.visible(holder.itemView.findViewById<ImageView>(R.id.ivDeleteLabel))
        } else {
            ViewUtils.gone(holder.itemView.findViewById<ImageView>(R.id.ivDeleteLabel))
        }

        holder.itemView.findViewById<ImageView>(R.id.ivDeleteLabel).setOnClickListener(onDeleteClickListener)
        // The position tag is written again on every bind, because a recycled view still carries
        // the tag from its previous row.
        holder.itemView.findViewById<ImageView>(R.id.ivDeleteLabel).tag = position

        val labelTag = LabelTag(labelName, position)
        holder.itemView.tag = labelTag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.item_labels, parent, false)!!
        return ViewHolder(rootView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
