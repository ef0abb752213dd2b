package ak.im.ui.view.intfer

import ak.im.module.ChatMessage

/**
 * A notification list as the presenter that answers its requests sees it.
 */
interface IHandleNotificationView {
    /** Shows that an answer is under way. */
    fun showLoading()

    /** The friend request in chatMessage was answered: result "allow" or "reject". */
    fun handleFriendRequestResult(chatMessage: ChatMessage, result: String)
}
