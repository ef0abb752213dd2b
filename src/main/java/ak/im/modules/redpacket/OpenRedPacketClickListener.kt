/*
 * On a click, logs the wallet id and asks the wallet API to receive the red packet with the
 * presenter's walletid, handing the asynchronous result to OpenRedPacketObserver.
 */
package ak.im.modules.redpacket

import android.view.View
import ak.im.uitls.RxTransformers
import app.im.utils.Logger
import ak.api.WealedgerApiProvider

internal class OpenRedPacketClickListener(val presenter: ReceiveRedPacketDialogImpl) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger.i("ReceiveRedPacketDialogImpl", "try to open red packet, walletid ${presenter.redPacket.walletid}")
        // The observer gets this listener, not the presenter, and reaches the presenter and its
        // popup through the listener's presenter property.
        WealedgerApiProvider.getWealedgerAPI()
            .pocketReceive(presenter.redPacket.walletid)
            .compose(RxTransformers.applyObservableAsync())
            .subscribe(OpenRedPacketObserver(this, presenter.activity))
    }
}
