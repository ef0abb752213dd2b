package ak.presenter.impl

import ak.db.ChatSessionCache
import ak.event.ChannelEvent
import ak.im.module.ChannelInfo
import ak.im.module.ChatMessage
import ak.im.sdk.manager.ChannelManager
import ak.im.ui.view.contract.ChannelInfoView
import ak.contract.ChannelInfoPresenter
import app.im.StringRes
import app.im.ui.activity.IBaseActivity
import app.im.utils.ActivityNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Shows one channel (by name) and runs the user's actions on it through ChannelManager; the channel screen
 * hears the outcome through its view.
 */
class ChannelInfoPresenterImpl(private val view: ChannelInfoView, private val channelName: String?, private val iBase: IBaseActivity) :
    ChannelInfoPresenter {

    private var channel: ChannelInfo? = ChannelManager.getSingleton().getTempChannelByName(channelName)

    override fun inflateChannelInfo() {
        channel?.let { view.inflateChannelView(it) }
        val name = channelName ?: return
        ChannelManager.getSingleton().getChannelInfoFromServer(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ channel = it; view.inflateChannelView(it) }, { view.showToast(it.message ?: "") })
    }

    override fun followChannel() {
        val name = channelName ?: return
        view.showPGDialog(null, iBase.getString(StringRes.following))
        ChannelManager.getSingleton().followChannel(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissPGDialog()
                view.showToast(StringRes.follow_success)
                channel = it
                view.inflateChannelView(it)
            }, { view.dismissPGDialog(); view.showToast(it.message ?: "") })
    }

    override fun unfollowChannel() {
        val name = channelName ?: return
        ChannelManager.getSingleton().unfollowChannel(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showToast(StringRes.unfollow_success)
                channel?.let { view.inflateChannelView(it) }
            }, { view.showToast(it.message ?: "") })
    }

    override fun stickChannelSwitch(stick: Boolean) {
        val name = channelName ?: return
        ChannelManager.getSingleton().stickChannel(name, stick)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.refreshStickChannelSwitch(it > 0) }, {
                // the switch goes back to what the server keeps
                view.showToast(it.message ?: "")
                channel?.let { c -> view.inflateChannelView(c) }
            })
    }

    override fun checkChannelAvatar() {
        val url = channel?.avatar
        if (!url.isNullOrEmpty()) view.checkChannelAvatar(url)
    }

    override fun clearHistory() {
        val name = channelName ?: return
        val db = ChatSessionCache.getDataBaseHelper()
        if (db != null) {
            db.delete(ChatSessionCache.TABLE_MESSAGES, "with_jid=?", arrayOf(name))
        }
        view.showToast(StringRes.clear_history_success)
    }

    override fun recommendToFriend() {
        ActivityNavigator.startUserPickerForResult(iBase.activity, "recommend", 20)
    }

    override fun getCardMessage(): ChatMessage {
        val card = JSONObject().put("cardType", "channel").put("name", channelName).put("nickname", channel?.nickname)
            .put("id", channel?.channelId).put("avatar", channel?.avatar)
        val message = ChatMessage()
        message.type = "card"
        message.content = card.toString()
        return message
    }

    override fun getChannelInfo(): ChannelInfo? = channel

    override fun getChannelName(): String? = channelName

    override fun handleAKChannelEvent(event: ChannelEvent) {
        if (event.channelName == channelName) {
            channel = ChannelManager.getSingleton().getTempChannelByName(channelName) ?: channel
            channel?.let { view.inflateChannelView(it) }
        }
    }
}
