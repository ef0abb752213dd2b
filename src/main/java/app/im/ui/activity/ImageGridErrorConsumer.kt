/*
 * On error it only hides the progress dialog and leaves the grid as it was.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

internal class ImageGridErrorConsumer(private val activity: ImageGridViewActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        activity.iBaseActivity.dismissPGDialog()
    }
}
