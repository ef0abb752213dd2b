package app.im.ui.activity

import java.io.File
import java.io.FileFilter

/**
 * Lets through the files whose names the image grid takes for pictures.
 */
internal class ImageFileFilter(private val activity: ImageGridViewActivity) : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && activity.isImagePath(file.name)
}
