/*
 * Click handler for a notification's user entry that checks the requester with the server before
 * opening a profile. The server lookup runs on a background thread through Anko doAsync, and the
 * checks and navigation run back on the UI thread. A failed lookup, or a successful reply with no
 * queried users, shows an error toast. Otherwise the account given at construction opens the
 * user-info screen, provided local user info exists for its name part.
 */
package app.im.ui.activity

import ak.event.ToastEventFactory
import android.view.View
import app.im.StringRes
import ak.im.sdk.manager.UserManager
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 打开详情监听器
 */
internal class NotificationUserOpenClickListener(private val activity: NotificationDetailsActivity, private val account: String) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing happens when the activity holds no message.
        if (activity.imMessage != null) {
            val requester = activity.imMessage?.notificationBean?.requester
            activity.doAsync {
                // The lookup uses the notification's requester, while the later info check and
                // navigation use the account passed to the constructor.
                val aStrangerFromServer = UserManager.getInstance().getAStrangerFromServer(requester)
                uiThread {
                    if (aStrangerFromServer == null) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.add_new_user_failure))
                        return@uiThread
                    }
                    val strangersResponse = aStrangerFromServer.strangersResponse
                    // A return code of 0 with no user list is treated as an account that has
                    // logged out.
                    if (strangersResponse.result.returnCode == 0 && aStrangerFromServer.getmQueryedUsers() == null) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.the_account_was_logout))
                        return@uiThread
                    }
                    // Only the part before @ is looked up, so alice@host is checked as alice.
                    val nickName = UserManager.getInstance().getUserInfoByName(account.split("@")[0], false, false)
                    if (nickName != null) {
                        // it is the activity that Anko's uiThread supplies from its weak
                        // reference; the block is skipped if the activity has already been
                        // collected.
                        ActivityNavigator.startUserInfoActivity(it, account)
                    } else {
                        activity.iBaseActivity.showToast(StringRes.the_account_was_logout)
                    }
                }
            }
        }
    }
}
