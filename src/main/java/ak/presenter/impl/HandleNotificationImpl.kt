/*
 * Accepts or rejects a friend or group-room notification for the user who sent the request. Both
 * actions first look up the requester on the server in the background, then run their checks on
 * the UI thread. Friend requests send XMPP presence updates on a second background task and pass
 * the outcome to the view. Room requests show loading and post an event for other code to handle.
 */
package ak.presenter.impl

import ak.event.MucRoomNotificationEvent
import ak.event.ToastEventFactory
import app.im.StringRes
import ak.im.module.ChatMessage
import ak.im.sdk.manager.ConnectionManager
import ak.im.sdk.manager.UserManager
import ak.im.ui.view.intfer.IHandleNotificationView
import ak.im.uitls.ToastUtils
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import ak.presenter.IHandleNotificationPresenter
import android.content.Context
import org.jetbrains.anko.attempt
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jivesoftware.smack.packet.Presence

/**
 * Both methods follow the same steps. Only the presence types sent, the "allow" or "reject" label,
 * and how the offline toast is shown differ between them.
 */
class HandleNotificationImpl(val mContext: Context, val mViewHandle: IHandleNotificationView) : IHandleNotificationPresenter {
    override fun accept(chatMessage: ChatMessage) {
        val notificationType = chatMessage.notificationBean.getNotificationType()
        val requester = chatMessage.notificationBean.getRequester()
        doAsync {
            // This is a blocking server lookup, so it runs off the UI thread. Its result is read
            // inside uiThread so that the toasts and view calls run on the main thread.
            val aStrangerFromServer = UserManager.getInstance().getAStrangerFromServer(requester)
            uiThread {
                if (aStrangerFromServer == null) {
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.add_new_user_failure))
                    return@uiThread
                }
                // A return code of 0 with no queried users means the requester's account no longer
                // exists, so nothing further happens.
                if (aStrangerFromServer.strangersResponse.getResult().getReturnCode() == 0 && aStrangerFromServer.getmQueryedUsers() == null) {
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.the_account_was_logout))
                    return@uiThread
                }
                // The requester is taken from local user info. If it is null, a friend request
                // silently does nothing.
                val requesterUser = UserManager.getInstance().getUserInfoByName(requester)
                if (notificationType.startsWith("friendsandmucrooms_notification.friend")) {
                    // Connectivity is checked before any presence is sent. Here the toast is shown
                    // directly, while reject posts a toast event instead.
                    if (!ConnectionManager.ConnectionStatus.getInstance().isEffective) {
                        ToastUtils.showToast(mContext, mContext.getString(StringRes.add_new_user_failure))
                        Logger.i("HandleNotificationImpl", "net err")
                        return@uiThread
                    }
                    if (requesterUser != null) {
                        mViewHandle.doAsync {
                            // attempt catches any exception. If the first send throws, the second
                            // one is skipped and the error path runs.
                            val error = attempt {
                                // "subscribed" approves the requester's subscription, and
                                // "subscribe" then asks for the reverse subscription, which makes
                                // the relationship mutual.
                                UserManager.getInstance().sendSubscribe(Presence.Type.subscribed, requesterUser?.jid)
                                UserManager.getInstance().sendSubscribe(Presence.Type.subscribe, requesterUser?.jid)
                            }.error
                            if (error != null) {
                                Logger.i("HandleNotificationImpl", "accept friend request failed, requesterUser?.jid is " + requesterUser?.jid)
                                uiThread { ToastUtils.showToast(mContext, mContext.getString(StringRes.add_new_user_failure)) }
                            } else {
                                Logger.i("HandleNotificationImpl", "start chat aty")
                                uiThread {
                                    // The view receives the original message together with the
                                    // "allow" label, on the UI thread.
                                    mViewHandle.handleFriendRequestResult(chatMessage,"allow")
                                }
                            }
                        }
                    }
                } else if (notificationType.startsWith("friendsandmucrooms_notification.mucroom")) {
                    mViewHandle.showLoading()
                    EventBusHelper.sendEvent(MucRoomNotificationEvent(chatMessage,chatMessage.notificationBean, "allow"))
                }
            }
        }
    }

    /**
     * Mirrors accept: it runs the same server lookup, logout check and connectivity check.
     */
    override fun reject(chatMessage: ChatMessage) {
        val notificationType = chatMessage.notificationBean.getNotificationType()
        val requester = chatMessage.notificationBean.getRequester()
        doAsync {
            val aStrangerFromServer = UserManager.getInstance().getAStrangerFromServer(requester)
            uiThread {
                if (aStrangerFromServer == null) {
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.add_new_user_failure))
                    return@uiThread
                }
                // This is the same logout check as in accept: a zero return code together with no
                // users stops the flow with a toast.
                if (aStrangerFromServer.strangersResponse.getResult().getReturnCode() == 0 && aStrangerFromServer.getmQueryedUsers() == null) {
                    EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.the_account_was_logout))
                    return@uiThread
                }
                val requesterUser = UserManager.getInstance().getUserInfoByName(requester)
                if (notificationType.startsWith("friendsandmucrooms_notification.friend")) {
                    if (!ConnectionManager.ConnectionStatus.getInstance().isEffective) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringRes.add_new_user_failure))
                        return@uiThread
                    }
                    if (requesterUser != null) {
                        mViewHandle.doAsync {
                            // "unsubscribed" denies the requester's subscription request. Any
                            // thrown exception is turned into a failure toast.
                            val error = attempt { UserManager.getInstance().sendSubscribe(Presence.Type.unsubscribed, requesterUser?.jid) }.error
                            if (error != null) {
                                Logger.i("HandleNotificationImpl", "rejected friend request failed, requesterUser?.jid is " + requesterUser?.jid)
                                uiThread { ToastUtils.showToast(mContext, mContext.getString(StringRes.add_new_user_failure)) }
                            } else {
                                uiThread {
                                    // On success the view receives the message with the "reject"
                                    // label.
                                    mViewHandle.handleFriendRequestResult(chatMessage,"reject")
                                }
                            }
                        }
                    }
                } else if (notificationType.startsWith("friendsandmucrooms_notification.mucroom")) {
                    mViewHandle.showLoading()
                    EventBusHelper.sendEvent(MucRoomNotificationEvent(chatMessage,chatMessage.notificationBean, "reject"))
                }
            }
        }
    }

    companion object
}
