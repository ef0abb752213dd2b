/*
 * Sends user feedback together with an uploaded log. A throttled button click starts
 * UploadLogConsumer. The upload outcome comes back as EventBus events. On success the typed text
 * and the log URL are passed to FeedbackApplier. On failure the dialog is dismissed and a toast is
 * shown.
 */
package app.im

import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import ak.event.UpLogFailedEvent
import ak.event.UpLogSuccessEvent
import ak.presenter.FeedbackApplier
import app.im.ui.activity.SwipeBackActivity
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class FeedBackActivity: SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_feed_back)
        EventBusHelper.register(this)
        findViewById<TextView>(R.id.back).setOnClickListener(FeedBackCloseClickListener(this))
        // Clicks within 2 seconds of an accepted one are dropped, so one tap cannot start several
        // uploads.
        RxView.clicks(findViewById<TextView>(R.id.btn))
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(this.bindAutoDispose())
            .subscribe(UploadLogConsumer(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    private fun uploadFeedBack(logUrl:String){
        val applier = FeedbackApplier(this)
        // The text is read when the success event arrives, not when the button was pressed.
        applier.queryApplyInfo(findViewById<EditText>(R.id.contentInput).text.toString(),logUrl)
    }

    fun clear(describe:String){
        findViewById<EditText>(R.id.contentInput).text.clear()
        iBaseActivity.showToast(describe)
    }

    fun onEventMainThread(event: UpLogSuccessEvent) {
        Logger.d("", "success")
        uploadFeedBack(event.url)
    }

    fun onEventMainThread(c: UpLogFailedEvent) {
        Logger.d(FeedBackActivity::class.java.simpleName, "failed")
        // The failure path closes the progress dialog before reporting the error.
        iBaseActivity.dismissPGDialog()
        iBaseActivity.showToast(getString(StringRes.submit_failed))
    }

}
