/*
 * Back button handler that forwards to the activity's own onBackPressed, so any back logic defined
 * there still runs.
 */
package app.im.ui.activity

import android.view.View

/**
 * 点击返回键监听
 */
internal class NotificationListBackClickListener(private val activity: NotificationListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
