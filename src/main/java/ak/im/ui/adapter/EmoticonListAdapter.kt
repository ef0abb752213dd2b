/*
 * Backs a list of emoticons, showing each item's image and a check box that appears only in choose
 * mode. Items with a null or empty id are placeholders: position 0 shows the add drawable, the
 * rest show the placeholder drawable, and neither shows a check box. changeStatus flips choose
 * mode and sets restoreCheck, after which every row bound clears its check box.
 */
package ak.im.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import ak.extension.ViewUtils
import app.im.R
import ak.im.module.Emoticon
import ak.im.sdk.manager.AvatarManager

class EmoticonListAdapter(var list: ArrayList<Emoticon>, var context: Context, var isChoose: Boolean) : BaseAdapter() {

    var restoreCheck: Boolean = false


    fun changeStatus() {
        restoreCheck = true
        isChoose = !isChoose
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var temp = convertView
        val emoticon = list[position]
        val viewHolder: ViewHolder
        // A recycled row already carries its ViewHolder as a tag and is reused. A new row is
        // inflated and tagged so that later binds can skip the view lookups.
        if (temp == null) {
            temp = LayoutInflater.from(context).inflate(R.layout.emoticon_list_layout, parent, false)!!
            viewHolder = ViewHolder(temp)
            temp.tag = viewHolder
        } else {
            viewHolder = temp.tag as ViewHolder
        }


        if (emoticon.id == null || emoticon.id.isEmpty()) {
            if (position != 0) {
                viewHolder.img.setImageResource(R.drawable.emoticon_place)
            } else {
                viewHolder.img.setImageResource(R.drawable.emoticon_add)
            }
            ViewUtils.gone(viewHolder.check)
        } else {

            AvatarManager.getInstance().displayEmoticon(emoticon, viewHolder.img, false, R.drawable.emoticon_place)
            if (isChoose) {
                ViewUtils.visible(viewHolder.check)
            } else {
                ViewUtils.gone(viewHolder.check)
            }
        }

        // Once restoreCheck is set, it stays set here, so a recycled row never brings a checked
        // state back into view.
        if (restoreCheck) {
            viewHolder.check.isChecked = false
        }

        return temp
    }

    class ViewHolder(var view: View) {
        var img: ImageView = view.findViewById<View>(R.id.img) as ImageView
        var check: CheckBox = view.findViewById<View>(R.id.check) as CheckBox
    }


}
