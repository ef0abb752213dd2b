/*
 * Observable source that, on subscription, deletes the selected messages of one single-chat
 * session through MessageManager, emits the returned string, then completes.
 */
package app.im.ui.activity

import ak.im.module.IMMessage
import ak.im.sdk.manager.MessageManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 单人聊天删除聊天记录
 */
internal class ChatMsgDeleteSubscriber(private val sessionId: String, private val selectMessages: MutableList<IMMessage>) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        // The result is returned directly, so the work runs on whichever scheduler the
        // subscription uses; if it throws, Observable.create passes the exception on as onError.
        val result = MessageManager.getInstance().delSingleChatMsgToServer(sessionId, selectMessages)
        emitter.onNext(result)
        emitter.onComplete()
    }
}
