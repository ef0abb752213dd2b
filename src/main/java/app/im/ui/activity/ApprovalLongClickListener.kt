/*
 * Loads the long-press menu options for the tagged message off the main thread. It then hands
 * them, with the time of the press, to a MenuObserver on the main thread.
 */
package app.im.ui.activity

import android.view.View
import ak.im.module.ChatMessage
import app.im.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ApprovalLongClickListener(val activity: ApprovalNotificationActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val message = v.tag as ChatMessage
        val now = System.currentTimeMillis()
        activity.getLongClickOperationOptions(message).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MenuObserver(this, now, message))
        Logger.d(ApprovalNotificationActivity.TAG, "message content long click, return true")
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
