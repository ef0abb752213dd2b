/*
 * Shows a RecyclerView list of friend and group notification messages, each row inflated from
 * item_notification and filled by a NotificationViewHolder. onBindViewHolder first copies the
 * row's NotificationBean into the shared notificationBean field, then bind sets the time, tags and
 * listeners, marks unread received messages as read through an EventBus event, and hands that
 * field to handleNotificationItem. handleNotificationItem sets the type icon and the shown party
 * by type prefix, resets the optional views, then sets status, hint and approval buttons by exact
 * type and by whether the current user is requester or receiver. addData, addMessageInTop,
 * deleteChatMessage and refreshData change the list and notify the adapter, and deleteChatMessage
 * also queues a database delete.
 */
package ak.im.ui.adapter

import ak.event.MessageReadEvent
import ak.extension.gone
import ak.extension.visible
import app.im.R
import ak.im.module.ChatMessage
import ak.im.module.NotificationBean
import ak.im.modules.display_name.DisplayNameUtils
import ak.im.sdk.manager.AvatarManager
import ak.im.sdk.manager.MessageManager
import ak.im.sdk.manager.SessionHelper
import ak.im.sdk.manager.UserManager
import app.im.ui.view.RoundImageView
import app.im.utils.DateUtils
import app.im.utils.Logger
import ak.view.CircleImageView
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.greenrobot.event.EventBus
import kotlinx.android.extensions.LayoutContainer

class NotificationListAdapter(mContext: Context, list: MutableList<ChatMessage>) : RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder>() {
    private val context: Context
    /**
     * Written in onBindViewHolder just before holder.bind reads it, so during a bind it holds the
     * bean of the row being bound; outside a bind it is the bean of the last bound row.
     */
    private var notificationBean: NotificationBean? = null
    /**
     * Public and also set by setItemClickListener; bind attaches it to the whole row.
     */
    var mClick: View.OnClickListener? = null
    /**
     * These listeners are read only in bind, so a setter called after rows are bound affects only
     * rows bound later.
     */
    private var agreeClick: View.OnClickListener? = null
    private var rejectClick: View.OnClickListener? = null
    private var deleteClick: View.OnClickListener? = null
    private var contentLongClickListener: View.OnLongClickListener? = null
    /**
     * Starts as an empty ArrayList and init fills it through refreshData, so the adapter keeps its
     * own list object; the null checks below treat a null list as empty.
     */
    private var messages: MutableList<ChatMessage>? = ArrayList()

    /**
     * Fills one row in two passes over the same views: first by type prefix (friend or mucroom)
     * for the icon, title, reason and shown party, then by exact type for status, hint and the
     * approval layout, with a visibility reset between them.
     */
    private fun handleNotificationItem(holder: NotificationViewHolder, notificationBean: NotificationBean) {
        val view = holder.itemView
        val context = view.context
        val notificationType = notificationBean.notificationType
        val groupName = notificationBean.groupNickName

        // A non-empty reason is written to the hint in the first pass; later branches write a
        // default hint only when there is no reason, except the group-request receiver, whose hint
        // is always replaced.
        val hasReason = !TextUtils.isEmpty(notificationBean.reason)
        // Each lookup may return null; the branches below then fall back to the raw requester or
        // receiver string.
        val requesterUser = UserManager.getInstance().getUserInfoByName(notificationBean.requester, false, false)
        val operatorUser = UserManager.getInstance().getUserInfoByName(notificationBean.operator, false, false)
        val receiverUser = UserManager.getInstance().getUserInfoByName(notificationBean.receiver, false, false)
        // These two flags decide which side's view is drawn: the requester sees the other party or
        // group, the receiver sees the requester and, for pending requests, the approval buttons.
        val isRequester = SessionHelper
                .NotificationSessionStore
                .getInstance().isRequester(notificationBean.requester)
        val isReceiver = SessionHelper
                .NotificationSessionStore
                .getInstance().isReceiver(notificationBean.receiver)
        when {
            // Matches every friend type, e.g. friend_request, friend_request_accepted,
            // friend_request_rejected and friend_deleted.
            notificationType.startsWith("friendsandmucrooms_notification.friend") -> {
                // 好友相关通知
                AvatarManager.getInstance().loadImageFromResource(view.findViewById<View>(R.id.ivNotificationType) as RoundImageView, R.drawable.ic_avatar_notice_friends)
                (view.findViewById<View>(R.id.tvNotificationTypeName) as TextView).setText(R.string.friend_notify_message)

                if (hasReason) {
                    (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = notificationBean.reason
                }

                // Example: a friend_request where the current user is the receiver and the
                // requester is known locally shows the requester's avatar and display name with
                // organisation.
                if (isReceiver && requesterUser != null) {
                    //如果是好友邀请接收方,加载请求者的用户信息
                    //set user avatar
                    val avatarImageView = view.findViewById<View>(R.id.ivAvatar) as CircleImageView
                    AvatarManager.getInstance().displayUserAvatar(notificationBean.requester, avatarImageView)
                    //set username

                    (view.findViewById<View>(R.id.tvName) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(requesterUser)
                    // Buttons and row are enabled in every friend branch, so a reused row that had
                    // them disabled is switched back on.
                    val agreeView = view.findViewById<View>(R.id.btnAgree) as Button?
                    if (agreeView != null) {
                        agreeView.isEnabled = true
                    }
                    val btnReject = view.findViewById<View>(R.id.btnReject) as Button?
                    if (btnReject != null) {
                        btnReject.isEnabled = true
                    }
                    if (holder.containerView != null) {
                        holder.containerView!!.isEnabled = true
                    }
                } else if (isRequester && receiverUser != null) {
                    //如果是好友邀请发送方,加载接收方的用户信息
                    //set user avatar
                    val avatarImageView = view.findViewById<View>(R.id.ivAvatar) as CircleImageView
                    AvatarManager.getInstance().displayUserAvatar(notificationBean.receiver, avatarImageView)
                    //set username

                    (view.findViewById<View>(R.id.tvName) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(receiverUser)
                    val agreeView = view.findViewById<View>(R.id.btnAgree) as Button?
                    if (agreeView != null) {
                        agreeView.isEnabled = true
                    }
                    val btnReject = view.findViewById<View>(R.id.btnReject) as Button?
                    if (btnReject != null) {
                        btnReject.isEnabled = true
                    }
                    if (holder.containerView != null) {
                        holder.containerView!!.isEnabled = true
                    }
                } else {
                    // Neither side matched or the user info is missing: a default avatar is shown
                    // with the raw name, the requester when isReceiver holds and the receiver
                    // otherwise, and a warning is logged.
                    AvatarManager.getInstance().displayResourceImage(view.findViewById<View>(R.id.ivAvatar) as CircleImageView, R.drawable.ic_user_avatar)
                    (view.findViewById<View>(R.id.tvName) as TextView).text = if (isReceiver) notificationBean.requester else notificationBean.receiver
                    val agreeView = view.findViewById<View>(R.id.btnAgree) as Button?
                    if (agreeView != null) {
                        agreeView.isEnabled = true
                    }
                    val btnReject = view.findViewById<View>(R.id.btnReject) as Button?
                    if (btnReject != null) {
                        btnReject.isEnabled = true
                    }
                    if (holder.containerView != null) {
                        holder.containerView!!.isEnabled = true
                    }
                    Logger.w("NotificationListAdapter", "the notification msg is illegal")
                }

            }
            // Matches every group type, e.g. mucroom_request, mucroom_destroyed and mucroom_quit.
            notificationType.startsWith("friendsandmucrooms_notification.mucroom") -> {
                // 群相关通知
                AvatarManager.getInstance().loadImageFromResource(view.findViewById<View>(R.id.ivNotificationType) as RoundImageView, R.drawable.ic_avatar_notice_groups)
                (view.findViewById<View>(R.id.tvNotificationTypeName) as TextView).setText(R.string.group_notify_message)

                if (hasReason) {
                    (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = notificationBean.reason
                }
                // Only the requester gets the group avatar and name here; the receiver of a group
                // request gets the requester's avatar and name in the second pass.
                if (isRequester) {
                    //如果是群邀请发送方,加载群资料信息
                    AvatarManager.getInstance().displayGroupAvatar(notificationBean.groupAvatarUrl, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)
                    //set group name
                    (view.findViewById<View>(R.id.tvName) as TextView).text = groupName
                }
            }
            else -> {
            }
        }
        // Because RecyclerView reuses row views, these defaults undo what an earlier row switched
        // on, e.g. an approval layout shown for a friend_request would otherwise stay visible on a
        // later friend_deleted row.
        visible(view.findViewById<View>(R.id.tvName) as TextView)
        visible(view.findViewById<View>(R.id.tvNotificationHint) as TextView)
        gone(view.findViewById<View>(R.id.tvNameOnly) as TextView)
        gone(view.findViewById<View>(R.id.tvRemark4Group) as TextView)
        gone(view.findViewById<View>(R.id.tvFriendBefore) as TextView)
        gone(view.findViewById<View>(R.id.layoutApproval) as ConstraintLayout)
        visible(view.findViewById<View>(R.id.tvStatus) as TextView)

        // Second pass on the exact type; any type not listed keeps the defaults set just above.
        when (notificationType) {
            "friendsandmucrooms_notification.mucroom_request" -> {
                if (isRequester) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.wait_verification)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_requester)
                    }
                    // Ends the method for the requester so the receiver-side steps below do not
                    // replace the group name and avatar.
                    return
                }
                //接收人看到的消息，是否是显示在办理界面
                AvatarManager.getInstance().displayUserAvatar(requesterUser, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)
                if (requesterUser == null) {
                    (view.findViewById<View>(R.id.tvName) as TextView).text = notificationBean.requester
                } else {
                    //set username
                    (view.findViewById<View>(R.id.tvName) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(requesterUser)
                }

                // The reason moves to tvRemark4Group because the hint line is overwritten with the
                // group template right after.
                if (hasReason) {
                    //有请求理由
                    visible(view.findViewById<View>(R.id.tvRemark4Group) as TextView)
                    (view.findViewById<View>(R.id.tvRemark4Group) as TextView).text = notificationBean.reason
                }

                (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_receiver, groupName)
                // The approval layout takes the place of the status text while the request is
                // pending.
                visible(view.findViewById<View>(R.id.layoutApproval) as ConstraintLayout)
                gone(view.findViewById<View>(R.id.tvStatus) as TextView)
            }
            "friendsandmucrooms_notification.mucroom_request_accepted" -> {
                // The requester sees who handled the request, using the operator's name without
                // organisation group.
                if (isRequester && operatorUser != null) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_mucroom_request_accepted_requester, DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(operatorUser))
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_requester)
                    }
                } else if (!isRequester && requesterUser != null) {
                    AvatarManager.getInstance().displayUserAvatar(requesterUser, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)

                    //set username
                    (view.findViewById<View>(R.id.tvName) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(requesterUser)

                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.had_accept)
                    if (!hasReason)
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_accepted_receiver, groupName)
                }
            }
            "friendsandmucrooms_notification.mucroom_request_rejected" -> {
                // Same layout as the accepted case, with rejected strings.
                if (isRequester && operatorUser != null) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_mucroom_request_rejected_requester, DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(operatorUser))
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_requester)
                    }
                } else if (!isRequester && requesterUser != null) {
                    AvatarManager.getInstance().displayUserAvatar(requesterUser, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)

                    //set username
                    (view.findViewById<View>(R.id.tvName) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(requesterUser)

                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.had_reject)
                    if (!hasReason)
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.item_notification_mucroom_request_rejected_receiver, groupName)
                }
            }
            "friendsandmucrooms_notification.mucroom_destroyed" -> {
                // Destroyed group: only the group name on one line, no hint, and a fixed status
                // text.
                AvatarManager.getInstance().displayGroupAvatar(notificationBean.groupAvatarUrl, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)
                (view.findViewById<View>(R.id.tvNameOnly) as TextView).text = groupName
                visible(view.findViewById<View>(R.id.tvNameOnly) as TextView)
                gone(view.findViewById<View>(R.id.tvName) as TextView)
                gone(view.findViewById<View>(R.id.tvNotificationHint) as TextView)
                (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_mucroom_destroyed_receiver)
            }
            "friendsandmucrooms_notification.mucroom_quit" -> {
                // Same layout as the destroyed case, with the quit status text.
                AvatarManager.getInstance().displayGroupAvatar(notificationBean.groupAvatarUrl, view.findViewById<View>(R.id.ivAvatar) as CircleImageView)
                (view.findViewById<View>(R.id.tvNameOnly) as TextView).text = groupName
                visible(view.findViewById<View>(R.id.tvNameOnly) as TextView)
                gone(view.findViewById<View>(R.id.tvName) as TextView)
                gone(view.findViewById<View>(R.id.tvNotificationHint) as TextView)
                (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_mucroom_quit_receiver)
            }
            "friendsandmucrooms_notification.friend_request" -> {
                // Pending friend request seen by the receiver: approval buttons instead of status,
                // plus the former-friend hint when one applies.
                if (isReceiver) {
                    //接收人看到的消息，是否是显示在办理界面
                    visible(view.findViewById<View>(R.id.layoutApproval) as ConstraintLayout)
                    gone(view.findViewById<View>(R.id.tvStatus) as TextView)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_receiver)
                    }
                    //查看是否是已经是好友

                    showFriendBeforeHint(notificationBean, holder, context)
                } else if (isRequester) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.wait_verification)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_requester)
                    }
                }
            }
            "friendsandmucrooms_notification.friend_request_accepted" -> {
                // Handled friend request: the receiver sees the result as status, the requester
                // sees a requester-side result string.
                if (isReceiver) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.had_accept)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_receiver)
                    }

                    showFriendBeforeHint(notificationBean, holder, context)
                } else if (isRequester) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_friend_request_accepted_requester)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_requester)
                    }
                }
            }
            "friendsandmucrooms_notification.friend_request_rejected" -> {
                // Same as the accepted case, with rejected strings.
                if (isReceiver) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.had_reject)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_receiver)
                    }

                    showFriendBeforeHint(notificationBean, holder, context)
                } else if (isRequester) {
                    (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_friend_request_rejected_requester)
                    if (!hasReason) {
                        (view.findViewById<View>(R.id.tvNotificationHint) as TextView).text = context.getString(R.string.hint_item_notification_requester)
                    }
                }
            }
            "friendsandmucrooms_notification.friend_deleted" -> {
                // Deleted friend: shows only the requester's display name, or the raw requester
                // string when no user info exists; the row stays enabled in both cases.
                if (requesterUser == null) {
                    if (holder.containerView != null) {
                        holder.containerView!!.isEnabled = true
                    }
                    (view.findViewById<View>(R.id.tvNameOnly) as TextView).text = notificationBean.requester
                } else {
                    if (holder.containerView != null) {
                        holder.containerView!!.isEnabled = true
                    }
                    (view.findViewById<View>(R.id.tvNameOnly) as TextView).text = DisplayNameUtils.getUserDisplayNameWithOrg(requesterUser)
                }
                gone(view.findViewById<View>(R.id.tvName) as TextView)
                gone(view.findViewById<View>(R.id.tvNotificationHint) as TextView)
                visible(view.findViewById<View>(R.id.tvNameOnly) as TextView)
                (view.findViewById<View>(R.id.tvStatus) as TextView).text = context.getString(R.string.item_notification_friend_deleted_receiver)
            }
            else -> {
            }
        }

    }

    /**
     * Appends a page of messages; a null list would adopt the passed list itself rather than
     * copying it.
     */
    fun addData(list: MutableList<ChatMessage>) {
        val messages = messages
        if (messages == null) {
            this.messages = list
            notifyDataSetChanged()
        } else {
            messages.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Inserts at position 0 so the newest notification appears first; only the top slot is
     * notified, so other rows keep their views.
     */
    fun addMessageInTop(chatMessage: ChatMessage) {
        if (messages != null) {
            messages!!.add(0, chatMessage)
        }
        notifyItemInserted(0)
    }

    /**
     * Finds the row first by indexOf, then by uniqueId, removes it, animates the removal and
     * queues the database delete; when nothing matches only a warning is logged and the database
     * is untouched.
     */
    fun deleteChatMessage(chatMessage: ChatMessage) {
        var index: Int? = messages?.indexOf(chatMessage)
        if (index != null && index == -1) {
            // Fallback when indexOf finds no equal element, e.g. a message object rebuilt from the
            // database with the same uniqueId as one in the list.
            index = getChatMessageIndex(chatMessage)
        }
        if (index != null && index != -1) {
            if (messages != null) {
                messages!!.removeAt(index)
            }
            notifyItemRemoved(index)
            // The row is removed from the list before the database task is queued, so the UI
            // updates without waiting for the delete.
            MessageManager.getInstance().addDBHandler(DeleteNotificationTask(chatMessage))
        } else {
            Logger.w("NotificationListAdapter", "delete failed, notification message not found in list")
        }

    }

    /**
     * Linear scan by uniqueId; with list [A, B, C] and a message whose uniqueId equals B's, it
     * returns 1, and it returns -1 when the list is null or has no match.
     */
    fun getChatMessageIndex(msg: ChatMessage): Int {
        val ChatMessages = messages
        if (ChatMessages != null)
            for (messageItem in ChatMessages) {
                if (messageItem.uniqueId == msg.uniqueId)
                    return messages!!.indexOf(messageItem)
            }
        return -1
    }

    /**
     * Reports 0 for a null list so RecyclerView draws nothing instead of failing.
     */
    override fun getItemCount(): Int { //声明数据的数量
        val messages = messages
        return messages?.size ?: 0
    }

    fun setContentOnLongClickListener(contentOnLongClickListener: View.OnLongClickListener) {
        this.contentLongClickListener = contentOnLongClickListener
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        mClick = listener
    }

    fun setOnAgreeClickListener(onAgreeClickListener: View.OnClickListener) {
        agreeClick = onAgreeClickListener
    }

    fun setOnDeleteClickListener(clickListener: View.OnClickListener) {
        deleteClick = clickListener
    }

    fun setOnRejectCLickListener(onRejectClickListener: View.OnClickListener) {
        rejectClick = onRejectClickListener
    }

    /**
     * Replaces the whole list; a null argument is ignored with a warning and leaves the current
     * rows as they are.
     */
    fun refreshData(newList: MutableList<ChatMessage>?) {
        if (newList == null) {
            Logger.w("NotificationListAdapter", "ApprovalList is null cancel update")
            return
        }
        if (messages == null) {
            messages = newList
        } else {
            // Clearing and refilling keeps the adapter's own list object rather than taking the
            // caller's list.
            messages!!.clear()
            messages!!.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * RecyclerView passes a position below getItemCount, so the index is in range for the current
     * list.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        //内容填充
        val message = messages!![position]
        // Must run before bind, because bind reads this field to fill the row.
        this.notificationBean = message.notificationBean
        holder.bind(message)
    }

    /**
     * Inflates with the adapter's context and attachToRoot false, since RecyclerView adds the row
     * to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder { // 1.加载布局
        return NotificationViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_notification, parent, false))
    }

    /**
     * Shows the former-friend line only when requesterNickName is non-empty; otherwise it stays
     * hidden from the reset in handleNotificationItem.
     */
    private fun showFriendBeforeHint(notificationBean: NotificationBean, holder: NotificationViewHolder, context: Context) {
        if (notificationBean.requesterNickName.isNotEmpty()) {
            (holder.itemView.findViewById<View>(R.id.tvFriendBefore) as TextView).text = context.getString(R.string.notification_hint_friend_before, notificationBean.requesterNickName)
            visible(holder.itemView.findViewById<View>(R.id.tvFriendBefore) as TextView)
        }
    }

    /**
     * Runs after the property initializers above, so messages is already an empty ArrayList and
     * refreshData copies the constructor list into it.
     */
    init {
        this.context = mContext
        this.refreshData(list)
    }

    /**
     * Inner so bind can use the adapter's context, listeners, shared notificationBean and
     * handleNotificationItem.
     */
    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        /**
         * Returns the row view, so containerView is the same view as itemView.
         */
        override val containerView: View?
            get() = itemView

        /**
         * Binds the common parts of a row, marks it read if needed, and then delegates the
         * type-specific content.
         */
        fun bind(chatMessage: ChatMessage) {
            //通过构造方法将View传递进来，kotiln省略了getView()
            val mTvTime = itemView.findViewById<View>(R.id.tvNotificationTime) as TextView
            mTvTime.text = DateUtils.getDisplayTime(context, chatMessage.timestamp)
            val btnAgree = itemView.findViewById<View>(R.id.btnAgree) as Button
            // The message is stored in each clickable view's tag so the shared listeners can tell
            // which row was clicked.
            btnAgree.tag = chatMessage
            val btnReject = itemView.findViewById<View>(R.id.btnReject) as Button
            btnReject.tag = chatMessage
            val ivNoticeDelete = itemView.findViewById<View>(R.id.ivNoticeDelete) as ImageView
            ivNoticeDelete.tag = chatMessage
            // Listeners are attached on every bind, so a reused row always gets the listeners the
            // adapter holds at that moment.
            itemView.setOnClickListener(mClick)
            (itemView.findViewById<View>(R.id.btnAgree) as Button).setOnClickListener(agreeClick)
            (itemView.findViewById<View>(R.id.btnReject) as Button).setOnClickListener(rejectClick)
            (itemView.findViewById<View>(R.id.ivNoticeDelete) as ImageView).setOnClickListener(deleteClick)
            itemView.setOnLongClickListener(contentLongClickListener)

            // A received unread message is marked read as soon as its row is bound, and
            // MessageReadEvent tells other subscribers.
            if ("recv_message" == chatMessage.dir && chatMessage.readStatus == "unread") {
                chatMessage.readStatus = "read"
                EventBus.getDefault().post(MessageReadEvent(chatMessage))
            }

            // With a null bean only the time, tags and listeners are set, and the row keeps
            // content from any earlier use.
            if (notificationBean != null) {
                handleNotificationItem(this, notificationBean!!)
            }
            // The row's tag also holds the message, for the item click and long-click listeners.
            itemView.tag = chatMessage
        }

    }

    companion object
}
