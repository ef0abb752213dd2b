/*
 * Does for channels what the bot presenter does for bots. ChannelManager's calls and the card type
 * "channel" go to FollowableInfoPresenter, and show, stick and avatar results go to
 * ChannelInfoView. A channel's card takes its nickname, channelId and avatar, and the
 * ChannelInfoPresenter methods pass through to the shared ones.
 */
package ak.presenter.impl

import ak.contract.ChannelInfoPresenter
import ak.event.ChannelEvent
import ak.im.module.ChannelInfo
import ak.im.sdk.manager.ChannelManager
import ak.im.ui.view.contract.ChannelInfoView
import app.im.ui.activity.IBaseActivity

/** Shows one channel (by name) and runs the user's actions on it through ChannelManager. */
class ChannelInfoPresenterImpl(private val view: ChannelInfoView, channelName: String?, iBase: IBaseActivity) :
    FollowableInfoPresenter<ChannelInfo>(view, channelName, iBase, ChannelManager.getSingleton().run {
        /**
         * The references go in the order Calls expects: fetch, follow, unfollow, stick, last
         * known. They belong to the singleton as it is when the presenter is made.
         */
        Calls(::getChannelInfoFromServer, ::followChannel, ::unfollowChannel, ::stickChannel, ::getTempChannelByName)
    }, "channel"),
    ChannelInfoPresenter {

    override fun show(info: ChannelInfo) = view.inflateChannelView(info)

    override fun showStick(isStick: Boolean) = view.refreshStickChannelSwitch(isStick)

    override fun showAvatar(url: String) = view.checkChannelAvatar(url)

    override fun nicknameOf(info: ChannelInfo): String? = info.nickname

    override fun idOf(info: ChannelInfo): String? = info.channelId

    // checkAvatar shows nothing when this is null or empty.
    override fun avatarOf(info: ChannelInfo): String? = info.avatar

    override fun inflateChannelInfo() = inflate()

    override fun followChannel() = follow()

    override fun unfollowChannel() = unfollow()

    override fun stickChannelSwitch(stick: Boolean) = stickSwitch(stick)

    override fun checkChannelAvatar() = checkAvatar()

    override fun getChannelInfo(): ChannelInfo? = info

    override fun getChannelName(): String? = name

    // Events about other channels pass through refreshOn without effect.
    override fun handleAKChannelEvent(event: ChannelEvent) = refreshOn(event.channelName)
}
