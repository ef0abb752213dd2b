package app.im.ui.activity

import ak.im.module.PhotoModel
import app.im.utils.ActivityNavigator
import app.im.utils.FileSaver
import app.im.utils.FileUtils

import android.widget.CheckBox

import top.zibin.luban.Luban

import io.reactivex.functions.Function

/**
 * Maps checked photos to paths. Without the original option, GIFs are copied as they are and other
 * images are copied via Luban with a "small_" prefix. With it, the original path is sent and a thumb
 * is generated.
 */
internal class PhotoPathMapper(private val activity: ImageSelectPreviewActivity) :
    Function<ArrayList<PhotoModel>, ArrayList<String>> {
    @Throws(Exception::class)
    override fun apply(value: ArrayList<PhotoModel>): ArrayList<String> {
        val photos = ArrayList<String>()
        for (photo in value) {
            if (!photo.isChecked) {
                continue
            }
            val btnOriginal = activity.findViewById<CheckBox>(app.im.R.id.originalBtn)
            if (!btnOriginal.isChecked) {
                val gifImg = FileSaver.isGifImage(photo.originalPath)
                try {
                    var small: String?
                    if (gifImg) {
                        small = (FileUtils.getGlobalCachePath() + "gif_") + photo.mFile!!.name
                        FileUtils.copyFile(photo.mFile, small)
                        photos.add(small)
                    } else {
                        small = (FileUtils.getGlobalCachePath() + "small_") + photo.mFile!!.name
                        FileUtils.copyFile(
                            Luban.with(activity).get(photo.mFile!!.absolutePath), small)
                        photos.add(small)
                    }
                } catch (e: Exception) {
                    // A failed copy falls back to the original file, so the photo is not lost.
                    e.printStackTrace()
                    photos.add(photo.originalPath)
                    ActivityNavigator.generateAKImageThumb(photo.originalPath)
                }
            } else {
                photos.add(photo.originalPath)
                ActivityNavigator.generateAKImageThumb(photo.originalPath)
            }
        }
        return photos
    }
}
