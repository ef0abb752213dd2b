package ak.presenter

import ak.im.module.ChatMessage

/**
 * Answers a friend or group notification.
 */
interface IHandleNotificationPresenter {
    fun accept(chatMessage: ChatMessage)
    fun reject(chatMessage: ChatMessage)
}
