/*
 * Click handler that deletes the notification session through SessionManager. It passes the id
 * held by the notification session store, the notification session type and the activity's
 * base-activity helper.
 */
package app.im.ui.activity

import android.view.View
import ak.im.sdk.manager.SessionHelper
import ak.im.sdk.manager.SessionManager

/**
 * 删除会话
 */
internal class NotificationDeleteClickListener(private val activity: NotificationListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        SessionManager.getInstance().deleteSession(
                SessionHelper.NotificationSessionStore.getInstance().notificationWith,
                "session_type_notification",
                activity.iBaseActivity, true)
    }
}
