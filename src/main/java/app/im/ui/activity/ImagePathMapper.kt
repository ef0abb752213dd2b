/*
 * Mapping step that turns the grid activity's selected paths into paths ready to send; the
 * incoming string is ignored. GIFs are copied into the global cache under a gif_ prefix. Videos
 * are not returned; instead, each one is appended as a processed-path and original-path pair to
 * the two lists given at construction. Other images are kept as they are when the original
 * checkbox is ticked, and compressed with Luban otherwise. Returned paths follow the selection
 * order.
 */
package app.im.ui.activity

import android.widget.CheckBox
import app.im.IdRes2
import app.im.utils.FileSaver
import app.im.utils.FileUtils
import top.zibin.luban.Luban
import io.reactivex.functions.Function
import java.io.File

internal class ImagePathMapper(private var helper: ConfirmClickListener, private var filePaths: ArrayList<String>, private var originalPaths: ArrayList<String>) : Function<String, ArrayList<String>> {
    override fun apply(u: String): ArrayList<String> {
        //压缩图片
        val paths = ArrayList<String>()

        // A null adapter gives an empty result and leaves both video lists untouched.
        val selectedImagePathList = helper.activity.adapter?.selectedImagePathList
        if (selectedImagePathList != null) {
            for (path in selectedImagePathList) {
                val file = File(path)
                try {
                    // The GIF check comes first, so GIFs are copied without compression even when
                    // the original box is unticked.
                    if (FileSaver.isGifImage(file)) {
                        // The copy is named cache path + "gif_" + file name, so a.gif becomes
                        // <cache>gif_a.gif; two selected GIFs with the same file name map to the
                        // same copy.
                        val copiedPath: String = FileUtils.getGlobalCachePath() + "gif_" + file.name
                        FileUtils.copyFile(file, copiedPath)
                        paths.add(copiedPath)
                    } else {
                        //视频
                        val videoInfo = helper.activity.videoInfoMap[path]
                        if (videoInfo != null) {
                            // filePaths and originalPaths are always appended together, so index i
                            // in one matches index i in the other.
                            filePaths.add(videoInfo.filePath)
                            originalPaths.add(path)
                        } else if (helper.activity.findViewById<CheckBox>(IdRes2.originalBtn).isChecked) {
                            paths.add(path)
                        } else {
                            // get() compresses synchronously, so the thread running this mapper
                            // waits for it; only the first returned file is used.
                            val result = Luban.with(helper.activity).load(file).get()
                            val resultFile = result[0] as File
                            paths.add(resultFile.absolutePath)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fall back to the original file so the image is not lost.
                    if (helper.activity.videoInfoMap[path] == null) {
                        paths.add(path)
                    }
                }
            }

        }
        return paths
    }


}
