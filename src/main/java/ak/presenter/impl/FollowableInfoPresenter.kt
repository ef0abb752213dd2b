package ak.presenter.impl

import ak.db.ChatSessionCache
import ak.im.module.ChatMessage
import ak.im.ui.view.contract.FollowableInfoView
import app.im.StringRes
import app.im.ui.activity.IBaseActivity
import app.im.utils.ActivityNavigator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Shows one followable account (a bot or a channel, by name) and runs the user's actions on it through
 * its manager's calls; the screen hears the outcome through its view. A subclass names, for its kind,
 * the view's calls and the account's fields a card carries; cardType is the card's type, "bot" or "channel".
 */
abstract class FollowableInfoPresenter<T : Any>(private val view: FollowableInfoView, protected val name: String?,
                                                private val iBase: IBaseActivity, private val calls: Calls<T>,
                                                private val cardType: String) {

    /**
     * A kind's manager calls: ask the server about the account, follow it (emits it, now followed),
     * unfollow it, stick it (emits the new stick time, 0: not stuck), and the account as last seen
     * (null if it was never seen).
     */
    class Calls<T>(val fetch: (String) -> Observable<T>, val follow: (String) -> Observable<T>,
                   val unfollow: (String) -> Observable<Boolean>, val stick: (String, Boolean) -> Observable<Long>,
                   val lastKnown: (String?) -> T?)

    protected var info: T? = calls.lastKnown(name)

    protected abstract fun show(info: T)

    protected abstract fun showStick(isStick: Boolean)

    protected abstract fun showAvatar(url: String)

    protected abstract fun nicknameOf(info: T): String?

    /** The account's public id. */
    protected abstract fun idOf(info: T): String?

    protected abstract fun avatarOf(info: T): String?

    /** Shows the account as last known at once, then as the server tells. */
    protected fun inflate() {
        info?.let { show(it) }
        val name = name ?: return
        calls.fetch(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info = it; show(it) }, { view.showToast(it.message ?: "") })
    }

    protected fun follow() {
        val name = name ?: return
        view.showPGDialog(null, iBase.getString(StringRes.following))
        calls.follow(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissPGDialog()
                view.showToast(StringRes.follow_success)
                info = it
                show(it)
            }, { view.dismissPGDialog(); view.showToast(it.message ?: "") })
    }

    protected fun unfollow() {
        val name = name ?: return
        calls.unfollow(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showToast(StringRes.unfollow_success)
                info?.let { show(it) }
            }, { view.showToast(it.message ?: "") })
    }

    protected fun stickSwitch(stick: Boolean) {
        val name = name ?: return
        calls.stick(name, stick)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showStick(it > 0) }, {
                // the switch goes back to what the server keeps
                view.showToast(it.message ?: "")
                info?.let { i -> show(i) }
            })
    }

    protected fun checkAvatar() {
        val url = info?.let { avatarOf(it) }
        if (!url.isNullOrEmpty()) showAvatar(url)
    }

    /** Deletes the chat history with the account. */
    fun clearHistory() {
        val name = name ?: return
        val db = ChatSessionCache.getDataBaseHelper()
        if (db != null) {
            db.delete(ChatSessionCache.TABLE_MESSAGES, "with_jid=?", arrayOf(name))
        }
        view.showToast(StringRes.clear_history_success)
    }

    /** Lets the user pick friends to send the account's card to. */
    fun recommendToFriend() {
        ActivityNavigator.startUserPickerForResult(iBase.activity, "recommend", 20)
    }

    /** The account's card, to send to the picked friends. */
    fun getCardMessage(): ChatMessage {
        val known = info
        val card = JSONObject().put("cardType", cardType).put("name", name)
            .put("nickname", known?.let { nicknameOf(it) })
            .put("id", known?.let { idOf(it) }).put("avatar", known?.let { avatarOf(it) })
        val message = ChatMessage()
        message.type = "card"
        message.content = card.toString()
        return message
    }

    /** Shows the account again after its manager told of a change to the account named. */
    protected fun refreshOn(changed: String?) {
        if (changed == name) {
            info = calls.lastKnown(name) ?: info
            info?.let { show(it) }
        }
    }
}
