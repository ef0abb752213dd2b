/*
 * Builds one centred TextView per title for the navigator; tapping a title sets the notification
 * ViewPager's current page to that title's index.
 */
package app.im.ui.activity

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.im.IdRes
import com.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/**
 * The notification list's tab titles (all / friend / group); a tapped title shows its page.
 */
class NotificationNavigatorAdapter(private val context: Context, private val titles: List<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): View {
        val title = TextView(context)
        title.text = titles[index]
        title.gravity = Gravity.CENTER
        // The selected state is listed first because a state list uses the first entry that
        // matches; the empty set matches every other state.
        title.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Color.parseColor("#1E88E5"), Color.parseColor("#666666"))))
        // Uses the constructor's context, which must be an Activity holding the pager; otherwise
        // the tap does nothing.
        title.setOnClickListener {
            (this.context as? Activity)?.findViewById<ViewPager>(IdRes.mVPNotificationList)?.currentItem = index
        }
        return title
    }
}
