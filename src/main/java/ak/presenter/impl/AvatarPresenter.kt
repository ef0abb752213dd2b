package ak.presenter.impl

import android.net.Uri
import ak.event.UserInfoUpdateEvent
import ak.im.module.AKStrException
import ak.im.module.User
import ak.im.sdk.manager.UserManager
import app.im.StringRes
import app.im.ui.activity.IBaseActivityHolder
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper
import app.worker.CloudUploadTask
import app.worker.UploadCallback
import io.reactivex.Observable
import java.io.File

/**
 * Changes my avatar to a picked picture: its file (UriPathMapper) and a thumbnail go to the
 * cloud store (CloudUploadTask), then both addresses go to the main screen as my public avatar field (1)
 * (UserInfoUpdateEvent): it sends them and answers with a UserInfoUpdateResultEvent (a refusal restores me).
 */
class AvatarPresenter(val mView: IBaseActivityHolder) {

    /** Emits me, with the new avatar's addresses, once they are uploaded and handed to the main screen. */
    fun changeAvatar(uri: Uri): Observable<User> {
        val context = mView.iBaseActivity.context
        return Observable.just(uri)
            .map(UriPathMapper(this, uri))
            .map { path ->
                val thumb = (if (path.isEmpty()) null else ActivityNavigator.generateAKImageThumb(path))
                    ?: throw AKStrException(context.getString(StringRes.update_avatar_fail))
                arrayOf(Uri.fromFile(File(path)), Uri.fromFile(File(thumb)))
            }
            .flatMap { uris -> upload(uris) }
    }

    /** Uploads the original and the thumbnail; hands me with both addresses set to the main screen and emits me. */
    private fun upload(uris: Array<Uri>): Observable<User> = Observable.create { emitter ->
        val me = UserManager.getInstance().userMe ?: throw AKStrException("not signed in")
        val old = me.clone()
        CloudUploadTask(mView.iBaseActivity.context, uris, object : UploadCallback {
            override fun onSuccess(key: String?, url: String?) {
                if (key == "numorder_1") {
                    me.headImgOrignal = url
                } else if (key == "numorder_2") {
                    me.headImgThumb = url
                    EventBusHelper.sendEvent(UserInfoUpdateEvent(old, 1))
                    emitter.onNext(me)
                    emitter.onComplete()
                }
            }

            override fun onFailure(ex: Exception?) {
                emitter.tryOnError(ex ?: AKStrException("upload failed"))
            }

            override fun onProcess(sent: Long, total: Long) {}
        }).exec()
    }
}
