package ak.im.sdk.manager

import ak.im.module.ChatMessage
import io.reactivex.ObservableEmitter as C
import io.reactivex.ObservableOnSubscribe as D

/**
 * Emits a single page of messages for chatId, selected by offset and limit, then completes.
 */
internal class MessageListSource(
    private val source: SessionHelper,
    private val offset: Int,
    private val limit: Int,
    private val chatId: String
) : D<MutableList<ChatMessage>> {

    override fun subscribe(emitter: C<MutableList<ChatMessage>>) {
        emitter.onNext(this.source.queryMessages(offset, limit, chatId))
        emitter.onComplete()
    }
}
