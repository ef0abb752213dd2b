/*
 * Lists the stored notifications on one page, filtered by the type given to newInstance, and lets
 * the user answer, delete or open each row. onCreateView wires the adapter's buttons, registers
 * for events and starts load, which reads every stored notification on an io thread and keeps
 * those that shows accepts. Agree and reject go to the presenter. A friend result arrives in
 * handleFriendRequestResult, while a group result arrives as a MucRoomNotificationEvent that only
 * the page which marked the message in answering acts on. Both paths end in answered, which
 * rewrites the notification's type and operator, saves it through MessageManager and redraws the
 * list.
 */
package ak.im.fragment.notification

import ak.event.ChatMessageEvent
import ak.event.MucRoomNotificationEvent
import ak.event.SessionDeleteEvent
import ak.im.module.ChatMessage
import ak.im.module.IQException
import ak.im.sdk.manager.GroupManager
import ak.im.sdk.manager.MessageManager
import ak.im.sdk.manager.SessionHelper
import ak.im.sdk.manager.UserManager
import ak.im.ui.adapter.NotificationListAdapter
import ak.im.ui.view.intfer.IHandleNotificationView
import ak.presenter.IHandleNotificationPresenter
import ak.presenter.impl.HandleNotificationImpl
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.IdRes
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.activity.IBaseActivityHolder
import app.im.ui.activity.NotificationDetailsActivity
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * One page of the notification list: all notifications, the friend ones or the group ones
 * (newest first), each answerable (agree / reject), deletable and opening its details.
 */
class NotificationFragments : Fragment(), IHandleNotificationView {

    companion object {
        /**
         * The argument key that holds the page type.
         */
        private const val TYPE = "type"

        /** A page of type "type_notification_fragment_all" | "..._friend" | "..._group". */
        @JvmStatic
        fun newInstance(type: String): Fragment {
            val fragment = NotificationFragments()
            fragment.arguments = Bundle().apply { putString(TYPE, type) }
            return fragment
        }
    }

    private lateinit var adapter: NotificationListAdapter
    private lateinit var presenter: IHandleNotificationPresenter
    private var emptyView: TextView? = null
    /**
     * The running load, disposed before each new one and in onDestroyView.
     */
    private var loading: Disposable? = null
    /** The notifications answered on this page (a group request's answer comes back as an event to every page). */
    private val answering: MutableSet<ChatMessage> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap())

    /**
     * A missing argument falls back to the all page, whose filter lets every typed notification
     * through.
     */
    private val type: String get() = arguments?.getString(TYPE) ?: "type_notification_fragment_all"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.fragment_notification_list, container, false)
        emptyView = view.findViewById(IdRes.tvNotificationEmpty)
        adapter = NotificationListAdapter(requireContext(), ArrayList())
        presenter = HandleNotificationImpl(requireContext(), this)
        // The message is marked in answering before the presenter runs, so the group event that
        // follows can be matched to this page. The set compares by identity, so a page holding an
        // equal but separate ChatMessage object ignores the event.
        adapter.setOnAgreeClickListener(View.OnClickListener { presenter.accept((it.tag as ChatMessage).also { m -> answering.add(m) }) })
        adapter.setOnRejectCLickListener(View.OnClickListener { presenter.reject((it.tag as ChatMessage).also { m -> answering.add(m) }) })
        adapter.setOnDeleteClickListener(View.OnClickListener {
            // Removes the row from the adapter only; emptyView then follows the remaining count.
            adapter.deleteChatMessage(it.tag as ChatMessage)
            emptyView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })
        adapter.setItemClickListener(View.OnClickListener {
            // The details screen is given the message's uniqueId rather than the message itself.
            startActivity(Intent(requireContext(), NotificationDetailsActivity::class.java)
                .putExtra(NotificationDetailsActivity.KEY_MESSAGE, (it.tag as ChatMessage).uniqueId))
        })
        val list = view.findViewById<RecyclerView>(IdRes.rvNotification)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBusHelper.register(this)
        load()
        return view
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        loading?.dispose()
        super.onDestroyView()
    }

    /** Whether this page lists the notification. */
    private fun shows(message: ChatMessage): Boolean {
        // A message without a notification bean or without a type is never listed.
        val notificationType = message.notificationBean?.notificationType ?: return false
        // Filtering is by prefix; for example,
        // "friendsandmucrooms_notification.friend_request_accepted" still matches the friend page
        // after answered has rewritten it.
        return when (type) {
            "type_notification_fragment_friend" -> notificationType.startsWith("friendsandmucrooms_notification.friend")
            "type_notification_fragment_group" -> notificationType.startsWith("friendsandmucrooms_notification.mucroom")
            else -> true
        }
    }

    /** Reads the page's notifications from the database. */
    private fun load() {
        loading?.dispose()
        // The whole list is read and filtered again each time; a failure is only logged and leaves
        // the current rows as they are.
        loading = Observable.fromCallable { SessionHelper.NotificationSessionStore.getInstance().loadNotifications().filter { shows(it) }.toMutableList() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                adapter.refreshData(it)
                emptyView?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }, { app.im.utils.Logger.w("NotificationFragments", "load failed: $it") })
    }

    /** A new notification arrived: the page reads its list again. */
    fun onEventMainThread(event: ChatMessageEvent) {
        // Chat messages of any other type are ignored.
        if (MessageManager.NOTIFICATION_TYPE == event.chatMessage.type) load()
    }

    /** The notification session was deleted (delete all). */
    fun onEventMainThread(event: SessionDeleteEvent) {
        load()
    }

    /**
     * Nothing is shown when the host activity is not an IBaseActivityHolder.
     */
    override fun showLoading() {
        (activity as? IBaseActivityHolder)?.iBaseActivity?.showPGDialog(StringRes.please_wait)
    }

    /** The request is answered: the row shows it as accepted or rejected by me, and so does the saved message. */
    override fun handleFriendRequestResult(chatMessage: ChatMessage, result: String) =
        answered(chatMessage, if (result == "allow") "friend_request_accepted" else "friend_request_rejected")

    /** A group join request answered on this page (HandleNotificationImpl): the server takes the vote, then the row shows it. */
    fun onEventMainThread(event: MucRoomNotificationEvent) {
        // remove both tests the mark and clears it, so this page acts on a given answer once and
        // other pages return here.
        if (!answering.remove(event.chatMessage)) return
        val base = (activity as? IBaseActivityHolder)?.iBaseActivity
        val agree = event.result == "allow"
        // The vote is sent only after the event arrives; a result of "allow" means agree, and any
        // other result counts as reject.
        GroupManager.getInstance().voteReviewRx(event.notificationBean.reviewId, agree, null)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                base?.dismissPGDialog()
                // A returnCode of 0 is success; otherwise the server's description is shown and
                // the row stays unchanged.
                if (it.result.returnCode == 0) answered(event.chatMessage, if (agree) "mucroom_request_accepted" else "mucroom_request_rejected")
                else base?.showToast(it.result.description)
            }, {
                base?.dismissPGDialog()
                // Errors other than IQException only close the dialog.
                if (it is IQException) ActivityNavigator.handleIQException(it)
            })
    }

    private fun answered(chatMessage: ChatMessage, kind: String) {
        // Without a bean, nothing is changed or saved.
        val bean = chatMessage.notificationBean ?: return
        // For example, kind "mucroom_request_rejected" gives
        // "friendsandmucrooms_notification.mucroom_request_rejected", which shows still lists on
        // the group page.
        bean.notificationType = "friendsandmucrooms_notification.$kind"
        // Null when the current user is not known.
        bean.operator = UserManager.getInstance().userMe?.name
        // The database write is queued through MessageManager's handler instead of being run here.
        MessageManager.getInstance().addDBHandler(app.worker.BaseHandler { MessageManager.getInstance().updateNotification(chatMessage) })
        // Redraws every row in place instead of reading the store again.
        adapter.notifyDataSetChanged()
    }
}
