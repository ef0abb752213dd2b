package ak.im.sdk.manager

import ak.im.module.ChatMessage

/**
 * Reads one chat's saved messages for the chat screens, a page at a time.
 */
class SessionHelper {

    /** The messages of chatId (a JID): the newest limit after skipping the offset newest, oldest first. */
    fun queryMessages(offset: Int, limit: Int, chatId: String): MutableList<ChatMessage> =
        MessageManager.getInstance().queryMessagesWith(chatId, offset, limit).toMutableList()

    /**
     * The notification session: friend and group notifications the server sends are kept as its
     * messages (type "friendsandmucrooms_notification", the notification as the body).
     */
    class NotificationSessionStore private constructor() {
        companion object {
            private val instance = NotificationSessionStore()

            @JvmStatic
            fun getInstance(): NotificationSessionStore = instance
        }

        /** The session's name (in place of a chat partner's JID). */
        val notificationWith: String = "friendsandmucrooms_notification"

        /** Whether I am the one who asked (requester: an account name). */
        fun isRequester(requester: String?): Boolean = isMe(requester)

        /** Whether I am the one who was asked (receiver: an account name). */
        fun isReceiver(receiver: String?): Boolean = isMe(receiver)

        private fun isMe(name: String?): Boolean {
            val me = UserManager.getInstance().userMe ?: return false
            return name != null && name.equals(me.name, ignoreCase = true)
        }

        /** The saved notifications, newest first. */
        fun loadNotifications(): MutableList<ChatMessage> =
            MessageManager.getInstance().queryMessagesWith(notificationWith, 0, Int.MAX_VALUE).reversed().toMutableList()
    }
}
