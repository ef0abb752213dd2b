/*
 * Handles the result of the red packet receive request that OpenRedPacketClickListener starts,
 * reaching the dialog presenter through that listener. On success it spins the open image one full
 * turn around its Y axis over 800 ms, with OpenRedPacketAnimatorListener attached to the
 * animation. A failed response or a stream error first runs the base class handling, then
 * dismisses the presenter's popup window if there is one.
 */
package ak.im.modules.redpacket

import android.animation.ObjectAnimator
import android.widget.ImageView
import app.im.R
import app.im.ui.activity.IBaseActivity
import app.im.utils.Logger
import ak.net.BaseResponse
import ak.http.BaseResultObserver
import io.reactivex.disposables.Disposable

class OpenRedPacketObserver internal constructor(internal val owner: OpenRedPacketClickListener, activity: IBaseActivity)
    : BaseResultObserver<BaseResponse>(activity) {

    override fun onHandleFailure(msg: String?) {
        super.onHandleFailure(msg)
        owner.presenter.popupWindow?.dismiss()
        Logger.i("ReceiveRedPacketDialogImpl", "open red packet failed walletid = ${owner.presenter.redPacket.walletid}  ${msg}")
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        Logger.i("ReceiveRedPacketDialogImpl", "open red packet failed walletid = ${owner.presenter.redPacket.walletid} ${throwable.message}")
        owner.presenter.popupWindow?.dismiss()
    }

    override fun onHandleSuccess(t: BaseResponse) {
        Logger.i("ReceiveRedPacketDialogImpl", "open red packet success walletid = ${owner.presenter.redPacket.walletid}")
        val openIV = owner.presenter.findViewById<ImageView>(R.id.mIVOpen)
        val rotate = ObjectAnimator.ofFloat(openIV, "rotationY", 0f, 360f)
        rotate.duration = 800
        rotate.addListener(OpenRedPacketAnimatorListener(this))
        rotate.start()
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        // Adding the subscription to the presenter's composite disposable ties it to that
        // container; when the container is null, the subscription is not tracked anywhere.
        owner.presenter.compositeDisposable?.add(d)
    }
}
