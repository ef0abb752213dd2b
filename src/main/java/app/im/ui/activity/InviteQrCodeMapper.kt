package app.im.ui.activity

import android.graphics.Bitmap
import app.im.utils.QrCodeUtils
import ak.api.PublishUrlAPI
import io.reactivex.Observable
import io.reactivex.functions.Function

class InviteQrCodeMapper(private val activity: InviteCodeActivity) : Function<PublishUrlAPI.PublishUrlResult, Observable<Bitmap>> {

    override fun apply(it: PublishUrlAPI.PublishUrlResult): Observable<Bitmap> {
        // Only code 0 builds a QR code from the publish URL. Any other code maps to Observable.error with a
        // message-less Throwable.
        return if (it.code == 0) {
            QrCodeUtils.getQRCode(activity.getQRCodeContent(it.publishinfo.publishurl))
        } else {
            Observable.error<Bitmap>(Throwable())
        }
    }
}
