/*
 * Lists the folder's images into the activity as a side effect, then passes the folder through
 * unchanged to the next step.
 */
package app.im.ui.activity

import ak.im.module.ImageDir
import io.reactivex.functions.Function

internal class ImageDirMapper(private val activity: ImageGridViewActivity) : Function<ImageDir, ImageDir> {
    override fun apply(imageDir: ImageDir): ImageDir {
        activity.images = activity.listImages(imageDir.dir)
        return imageDir
    }
}
