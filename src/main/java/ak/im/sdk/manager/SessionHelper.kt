package ak.im.sdk.manager

import ak.im.module.ChatMessage

/**
 * Reads one chat's saved messages for the chat screens, a page at a time.
 */
class SessionHelper {

    /** The messages of chatId (a JID), oldest first, skipping offset and taking at most limit. */
    fun queryMessages(offset: Int, limit: Int, chatId: String): MutableList<ChatMessage> =
        MessageManager.getInstance().queryMessagesWith(chatId, offset, limit).toMutableList()
}
