/*
 * Loads the notification by the unique id in KEY_MESSAGE and shows the requester's name, avatar
 * and reason. It also wires the open-profile row to NotificationUserOpenClickListener, passing the
 * requester as a JID.
 */
package app.im.ui.activity

import ak.im.module.ChatMessage
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.MessageManager
import ak.im.sdk.manager.UserManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.im.IdRes
import app.im.LayoutRes

/**
 * One notification of the notification list: who asked (or answered), the request's reason,
 * and the requester's profile behind a tap.
 */
class NotificationDetailsActivity : SwipeBackActivity() {

    companion object {
        /** Extra: the notification message's unique id. */
        const val KEY_MESSAGE = "message.im.key"
    }

    /** The notification shown; null when it is no longer saved. */
    var imMessage: ChatMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_notification_details)
        findViewById<TextView>(IdRes.tvDetailsBack).setOnClickListener { finish() }
        imMessage = MessageManager.getInstance().getOneMessageByUniqueId(intent.getStringExtra(KEY_MESSAGE))
        val bean = imMessage?.notificationBean
        // A missing message, or one without notification data, closes the screen.
        if (bean == null) {
            finish()
            return
        }
        // A null requester becomes empty, so the lookups and the contains check below never get
        // null.
        val requester = bean.requester ?: ""
        val user = UserManager.getInstance().getUserInfoByName(requester)
        // Falls back to the raw requester when no user is known by that name.
        findViewById<TextView>(IdRes.tvDetailsName).text = user?.displayName ?: requester
        // A null or empty reason shows as empty text.
        findViewById<TextView>(IdRes.tvDetailsReason).text = if (TextUtils.isEmpty(bean.reason)) "" else bean.reason
        AvatarManager.getInstance().displayUserAvatar(requester, findViewById<ImageView>(IdRes.ivDetailsAvatar))
        // A requester containing '@' is used as a JID as it stands; a bare name is turned into one
        // by getJidByName.
        val account = if (requester.contains("@")) requester else app.im.utils.StringUtils.getJidByName(requester)
        findViewById<TextView>(IdRes.tvDetailsOpenUser).setOnClickListener(NotificationUserOpenClickListener(this, account))
    }
}
