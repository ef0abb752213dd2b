/*
 * Binds the shared FollowableInfoPresenter to bots. The constructor hands it BotManager's calls
 * and the card type "bot". The overrides send its show calls to BotInfoView and read a bot's
 * nickname, id and avatar for its card. The BotInfoPresenter methods only pass through to the
 * shared methods of the same purpose.
 */
package ak.presenter.impl

import ak.event.BaseSubscriber
import ak.im.module.BotInfo
import ak.im.sdk.manager.BotManager
import ak.im.ui.view.mvp.BotInfoView
import ak.mvp.BotInfoPresenter
import app.im.ui.activity.IBaseActivity

/** Shows one bot (by name) and runs the user's actions on it through BotManager. */
class BotInfoPresenterImpl(private val view: BotInfoView, botName: String?, iBase: IBaseActivity) :
    FollowableInfoPresenter<BotInfo>(view, botName, iBase, BotManager.getSingleton().run {
        /**
         * Bound to the BotManager singleton when the presenter is made. The order must match
         * Calls: fetch, follow, unfollow, stick, last known.
         */
        Calls(::getBotInfoFromServer, ::followBot, ::unfollowBot, ::stickBot, ::getTempBotByName)
    }, "bot"),
    BotInfoPresenter {

    override fun show(info: BotInfo) = view.inflateBotView(info)

    override fun showStick(isStick: Boolean) = view.refreshStickBotSwitch(isStick)

    override fun showAvatar(url: String) = view.checkBotAvatar(url)

    override fun nicknameOf(info: BotInfo): String? = info.nickname

    override fun idOf(info: BotInfo): String? = info.botId

    override fun avatarOf(info: BotInfo): String? = info.avatarUrl

    override fun inflateBotInfo() = inflate()

    override fun followBot() = follow()

    override fun unfollowBot() = unfollow()

    override fun stickBotSwitch(stick: Boolean) = stickSwitch(stick)

    override fun checkBotAvatar() = checkAvatar()

    override fun getBot(): BotInfo? = info

    override fun getBotName(): String? = name

    // refreshOn reloads the bot only when the event names this presenter's bot.
    override fun handleAKBotEvent(event: BaseSubscriber) = refreshOn(event.botName)
}
