package app.im.ui.activity

import ak.im.module.ImageDir
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import app.im.IdRes2
import app.im.ui.view.ListImageDirPopWindow
import java.io.File

// ImageGridViewActivity's helpers (MediaScanFunction, ImageDir*, ThemeColorCallback, ImagePathMapper)
// name the activity's fields without their "m" prefix; these are those names for the same fields.
// The layout's views are read by id (in place of the Kotlin Android Extensions accessors).

internal var ImageGridViewActivity.images: MutableList<String>
    get() = mImages
    set(value) { mImages = value }
internal val ImageGridViewActivity.imageFolders: ArrayList<ImageDir> get() = mImageFolders
/** The videos by thumbnail path (the activity's videoList map, the adapter's duration map). */
internal val ImageGridViewActivity.videoInfoMap: HashMap<String, ImageGridViewActivity.VideoInfo> get() = videoList
internal val ImageGridViewActivity.imgDir: File? get() = mImgDir
internal val ImageGridViewActivity.gridView: GridView? get() = mGirdView
internal val ImageGridViewActivity.listImageDirPopWindow: ListImageDirPopWindow? get() = mListImageDirPopWindow
internal val ImageGridViewActivity.backView: View? get() = mBack
internal val ImageGridViewActivity.previewView: TextView? get() = mPreview
internal val ImageGridViewActivity.titleView: TextView? get() = mTitle

/** Shows every scanned image and video in the grid. */
internal fun ImageGridViewActivity.initAdapter() = dataToView()

/** The image files of a folder, by name, newest first. */
internal fun ImageGridViewActivity.listImages(dir: String): MutableList<String> = getAlbum(dir).toMutableList()

internal val ImageGridViewActivity.imageDirTV: TextView get() = findViewById<TextView>(IdRes2.imageDirTV)!!
internal val ImageGridViewActivity.originalBtn: CheckBox get() = findViewById<CheckBox>(IdRes2.originalBtn)!!

/**
 * The old stdlib name (an error since Kotlin 2.1) the grid's file-type check calls: lower case in
 * the default locale, as it was.
 */
internal fun String.toLowerCase(): String = lowercase(java.util.Locale.getDefault())
