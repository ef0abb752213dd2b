package ak.presenter

import ak.im.sdk.manager.AppConfigManager
import ak.net.BaseResponse
import app.im.FeedBackActivity
import app.im.StringRes
import app.im.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the feedback text with the url of the log uploaded for it to the chosen server
 * (POST /app/feedback); on success the feedback screen is cleared and shows the server's words.
 */
class FeedbackApplier(private val activity: FeedBackActivity) {

    fun queryApplyInfo(content: String, logUrl: String) {
        Observable.fromCallable {
            AppConfigManager.getInstance().postForm("/app/feedback", BaseResponse::class.java,
                    "content", content, "log_url", logUrl)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    activity.iBaseActivity.dismissPGDialog()
                    if (res.returnCode == 0) {
                        activity.clear(res.description ?: activity.getString(StringRes.submit_success))
                    } else {
                        activity.iBaseActivity.showToast(res.description ?: activity.getString(StringRes.submit_failed))
                    }
                }, { e ->
                    Logger.w("FeedbackApplier", "feedback failed: $e")
                    activity.iBaseActivity.dismissPGDialog()
                    activity.iBaseActivity.showToast(activity.getString(StringRes.submit_failed))
                })
    }
}
