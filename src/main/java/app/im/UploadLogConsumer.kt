/*
 * When triggered from FeedBackActivity, checks that the feedback text field has content. If it
 * does, it shows a progress dialog and uploads the log file labelled beep_manual.
 */
package app.im

import android.widget.EditText
import app.im.utils.FileUtils
import app.im.utils.Logger
import io.reactivex.functions.Consumer

private const val TAG = "FeedBackActivity"

internal class UploadLogConsumer(
        private val activity: FeedBackActivity
) : Consumer<Any> {

    override fun accept(value: Any) {
        Logger.d(TAG, "check content")
        val contentStr = activity.findViewById<EditText>(ViewIds.contentInput).text
        // Text made only of whitespace counts as content, since only the length is checked.
        if (contentStr.isNotEmpty()) {
            activity.iBaseActivity.showPGDialog("")
            try {
                FileUtils.uploadLogFile("beep_manual")
            } catch (e: Exception) {
                // If the upload throws, the dialog is dismissed here so it does not stay on
                // screen.
                activity.iBaseActivity.dismissPGDialog()
                e.printStackTrace()
            }
        } else {
            Logger.d(TAG, "content is null")
        }
    }
}
