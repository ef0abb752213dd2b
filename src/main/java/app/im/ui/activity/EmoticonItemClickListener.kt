/*
 * Item-click handler for the emoticon grid, with two modes chosen by activity.status. Outside edit
 * mode, tapping position 0 opens image selection to add an emoticon, unless listData already holds
 * 100 or more entries; other taps do nothing. In edit mode, each tap toggles the cell's checkbox
 * and keeps chooseList in step with the checked ids. It then refreshes the delete button label
 * with the count.
 */
package app.im.ui.activity

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.im.IdRes2
import app.im.StringRes
import ak.im.ui.adapter.EmoticonListAdapter
import app.im.utils.ActivityNavigator
import app.im.utils.Logger

internal class EmoticonItemClickListener(private val activity: EmoticonManagerActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (position == 0 && !activity.status) {
            //添加表情
            if (activity.listData.size >= 100) {
                return
            }
            ActivityNavigator.startSelectImageActivity(activity.iBaseActivity, "add_emoticon")
            return
        } else if (!activity.status) {
            return
        }
        // Relies on every grid cell carrying an EmoticonListAdapter.ViewHolder as its tag; a null
        // view or a different tag makes the cast throw.
        val holder = view?.tag as EmoticonListAdapter.ViewHolder
        holder.check.isChecked = !holder.check.isChecked
        Logger.d("EmoticonManagerActivity", "check is " + holder.check.isChecked.toString())
        if (holder.check.isChecked) {
            // Ids are found by position in listData, so listData must match the grid order; in
            // edit mode, position 0 is handled like any other item.
            activity.chooseList.add(activity.listData[position].id)
        } else {
            activity.chooseList.remove(activity.listData[position].id)
        }
        // With 3 ids chosen, the label is formatted with 3; once the last one is unchecked, it
        // goes back to the plain delete text.
        if (activity.chooseList.size != 0) {
            activity.findViewById<TextView>(IdRes2.delete)!!.text =
                    activity.getString(StringRes.emoticon_add_delete_num, activity.chooseList.size)
        } else {
            activity.findViewById<TextView>(IdRes2.delete)!!.text = activity.getString(StringRes.emoticon_add_delete)
        }
    }
}
