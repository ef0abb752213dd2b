package app.im.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import app.im.StringRes
import app.im.utils.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The grid's confirm button: prepares the chosen pictures (compressed unless "original" is
 * ticked) off the main thread and returns them to the caller: one path as "add_emoticon" when
 * adding an emoticon, else the list as "imageUrl".
 */
internal class ConfirmClickListener(val activity: ImageGridViewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val filePaths = ArrayList<String>()
        val originalPaths = ArrayList<String>()
        activity.iBaseActivity.showPGDialog(null, activity.getString(StringRes.please_wait))
        Flowable.just("confirm")
                .map(ImagePathMapper(this, filePaths, originalPaths))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(activity.bindAutoDispose())
                .subscribe({ paths ->
                    activity.iBaseActivity.dismissPGDialog()
                    val data = Intent()
                    if ("add_emoticon" == activity.mPurpose) {
                        if (paths.isEmpty()) return@subscribe
                        data.putExtra("add_emoticon", paths[0])
                    } else {
                        data.putStringArrayListExtra("imageUrl", paths)
                    }
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }, { e ->
                    activity.iBaseActivity.dismissPGDialog()
                    Logger.w("ConfirmClickListener", "prepare pictures failed: $e")
                    activity.iBaseActivity.showToast(e.message ?: e.toString())
                })
    }
}
