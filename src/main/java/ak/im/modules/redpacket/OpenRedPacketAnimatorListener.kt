package ak.im.modules.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** After the open button's turn: the popup closes and the packet's details open. */
class OpenRedPacketAnimatorListener(private val observer: OpenRedPacketObserver) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val presenter = observer.owner.presenter
        presenter.popupWindow?.dismiss()
        RedPackageDetailActivity.start(presenter.activity.activity, presenter.group, presenter.redPacket)
    }
}
