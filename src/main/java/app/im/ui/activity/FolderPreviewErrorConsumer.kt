/*
 * On error it only hides the progress dialog; the throwable is neither shown nor logged.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

internal class FolderPreviewErrorConsumer(private val activity: FolderPreviewActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.iBaseActivity.dismissPGDialog()
    }
}
