package ak.rxjava

import ak.im.module.AKTopic
import app.im.ui.view.TopicUpdateCallback
import app.im.utils.Logger
import io.reactivex.observers.DisposableObserver

/**
 * Hands each new list of topics to the chat input; disposed with the input.
 */
class AKTopicObserver(private val callback: TopicUpdateCallback) : DisposableObserver<ArrayList<AKTopic>>() {
    override fun onNext(topics: ArrayList<AKTopic>) {
        callback.onTopicsUpdated(topics)
    }

    override fun onError(e: Throwable) {
        Logger.w("AKTopicObserver", "topics failed: " + e.message)
    }

    override fun onComplete() {
    }
}
