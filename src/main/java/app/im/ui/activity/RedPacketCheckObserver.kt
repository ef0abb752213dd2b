package app.im.ui.activity

import ak.im.module.ChatMessage
import ak.im.modules.redpacket.ReceiveRedPacketDialogImpl
import ak.im.modules.redpacket.RedPackageDetailActivity
import ak.im.modules.redpacket.RedPacketMessageBody
import ak.im.modules.redpacket.RedPacketResponse
import app.im.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The wallet service's answer about a tapped red packet: an unopened one shows the open dialog,
 * one already opened (by me, or by everyone) shows its details; a refusal is shown as a toast.
 */
internal class RedPacketCheckObserver(
    private val owner: RedPacketClickListener,
    private val message: ChatMessage,
    private val groupName: String?,
    private val body: RedPacketMessageBody
) : Observer<RedPacketResponse> {

    override fun onNext(t: RedPacketResponse) {
        val activity = owner.activity4
        val data = try {
            RedPacketResultMapper.apply(t)
        } catch (e: Exception) {
            activity.iBaseActivity.showToast(e.message ?: activity.getString(R.string.unknown_error))
            return
        }
        if (data.status == "unopened") {
            ReceiveRedPacketDialogImpl(activity.iBaseActivity, body, groupName, message.from).show()
        } else {
            RedPackageDetailActivity.start(activity, groupName, body)
        }
    }

    override fun onError(e: Throwable) {
        owner.activity4.iBaseActivity.showToast(e.message ?: owner.activity4.getString(R.string.unknown_error))
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }
}
