/*
 * Records the permission query result and hides the progress dialog. It then sets up the adapter
 * and the folder popup, in that order.
 */
package app.im.ui.activity

import io.reactivex.functions.Consumer

internal class ImageGridPermissionConsumer(private val activity: ImageGridViewActivity) : Consumer<Boolean> {
    override fun accept(permission: Boolean) {
        activity.isQuerySuccess = permission
        activity.iBaseActivity.dismissPGDialog()
        activity.initAdapter()
        activity.initListDirPopupWindow()
    }
}
