package ak.presenter.impl

import ak.db.ChatSessionCache
import ak.event.BaseSubscriber
import ak.im.module.BotInfo
import ak.im.module.ChatMessage
import ak.im.sdk.manager.BotManager
import ak.im.ui.view.mvp.BotInfoView
import ak.mvp.BotInfoPresenter
import app.im.StringRes
import app.im.ui.activity.IBaseActivity
import app.im.utils.ActivityNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Shows one bot (by name) and runs the user's actions on it through BotManager; the bot screen
 * hears the outcome through its view.
 */
class BotInfoPresenterImpl(private val view: BotInfoView, private val botName: String?, private val iBase: IBaseActivity) :
    BotInfoPresenter {

    private var bot: BotInfo? = BotManager.getSingleton().getTempBotByName(botName)

    override fun inflateBotInfo() {
        bot?.let { view.inflateBotView(it) }
        val name = botName ?: return
        BotManager.getSingleton().getBotInfoFromServer(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bot = it; view.inflateBotView(it) }, { view.showToast(it.message ?: "") })
    }

    override fun followBot() {
        val name = botName ?: return
        view.showPGDialog(null, iBase.getString(StringRes.following))
        BotManager.getSingleton().followBot(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissPGDialog()
                view.showToast(StringRes.follow_success)
                bot = it
                view.inflateBotView(it)
            }, { view.dismissPGDialog(); view.showToast(it.message ?: "") })
    }

    override fun unfollowBot() {
        val name = botName ?: return
        BotManager.getSingleton().unfollowBot(name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showToast(StringRes.unfollow_success)
                bot?.let { view.inflateBotView(it) }
            }, { view.showToast(it.message ?: "") })
    }

    override fun stickBotSwitch(stick: Boolean) {
        val name = botName ?: return
        BotManager.getSingleton().stickBot(name, stick)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.refreshStickBotSwitch(it > 0) }, {
                // the switch goes back to what the server keeps
                view.showToast(it.message ?: "")
                bot?.let { b -> view.inflateBotView(b) }
            })
    }

    override fun checkBotAvatar() {
        val url = bot?.avatarUrl
        if (!url.isNullOrEmpty()) view.checkBotAvatar(url)
    }

    override fun clearHistory() {
        val name = botName ?: return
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
        val card = JSONObject().put("cardType", "bot").put("name", botName).put("nickname", bot?.nickname)
            .put("id", bot?.botId).put("avatar", bot?.avatarUrl)
        val message = ChatMessage()
        message.type = "card"
        message.content = card.toString()
        return message
    }

    override fun getBot(): BotInfo? = bot

    override fun getBotName(): String? = botName

    override fun handleAKBotEvent(event: BaseSubscriber) {
        if (event.botName == botName) {
            bot = BotManager.getSingleton().getTempBotByName(botName) ?: bot
            bot?.let { view.inflateBotView(it) }
        }
    }
}
