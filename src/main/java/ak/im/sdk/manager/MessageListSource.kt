/*
 * Emits the single page that SessionHelper.queryMessages returns for this chat, offset and limit,
 * then completes; the query runs on whatever thread subscribes.
 */
package ak.im.sdk.manager

import ak.im.module.ChatMessage
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class MessageListSource(
    private val source: SessionHelper,
    private val offset: Int,
    private val limit: Int,
    private val chatId: String
) : ObservableOnSubscribe<MutableList<ChatMessage>> {

    override fun subscribe(emitter: ObservableEmitter<MutableList<ChatMessage>>) {
        emitter.onNext(this.source.queryMessages(offset, limit, chatId))
        emitter.onComplete()
    }
}
