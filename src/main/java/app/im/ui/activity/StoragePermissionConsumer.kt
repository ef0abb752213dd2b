package app.im.ui.activity

import app.im.StringRes
import io.reactivex.functions.Consumer

/**
 * The answer to the storage permission request: scans the pictures when granted; otherwise says
 * why nothing shows and closes the grid.
 */
internal class StoragePermissionConsumer(private val activity: ImageGridViewActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted) {
            activity.queryImage()
        } else {
            activity.iBaseActivity.showToast(StringRes.storage_permission_denied)
            activity.finish()
        }
    }
}
