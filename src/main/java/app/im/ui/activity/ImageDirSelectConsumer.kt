/*
 * Shows the images of a newly chosen folder. It builds the grid adapter on first use and otherwise
 * refreshes the adapter with the activity's current images and directory. It then sets the folder
 * name label and closes the folder popup.
 */
package app.im.ui.activity

import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import ak.im.module.ImageDir
import app.im.ui.view.ImageGridAdapter
import io.reactivex.functions.Consumer

internal class ImageDirSelectConsumer(private val activity: ImageGridViewActivity, private val folder: ImageDir) : Consumer<ImageDir> {
    override fun accept(imageDir: ImageDir) {
        if (activity.adapter == null) {
            // imgDir must be set by this point, or the !! throws.
            activity.adapter = ImageGridAdapter(activity.applicationContext, activity.images, LayoutRes.grid_item, activity.imgDir!!.absolutePath, false, activity.maxNum)
            activity.gridView?.setAdapter(activity.adapter)
        } else {
            activity.adapter?.refreshData(activity.imgDir!!.absolutePath, activity.images, false)
        }
        activity.findViewById<TextView>(IdRes2.imageDirTV)?.setText(folder.name)
        activity.listImageDirPopWindow?.dismiss()
    }
}
