/*
 * Rx function that scans MediaStore for images and then for videos, filling the activity's shared
 * collections. Images are grouped by parent directory into map and imageFolders and counted in
 * totalCount. Every image and video becomes a VideoInfo in allList, and videos are also indexed in
 * videoInfoMap by thumbnail path. Finally allList is sorted newest first and images is rebuilt
 * from its thumbPath values. The input string is ignored and the result is always true. A failure
 * in either query is logged and the scan moves on, keeping what was gathered so far; only images
 * is cleared here, the rest are appended to.
 */
package app.im.ui.activity

import android.database.Cursor
import android.provider.MediaStore
import ak.im.module.ImageDir
import app.im.ui.activity.ImageGridViewActivity.VideoInfo
import app.im.utils.Logger
import io.reactivex.functions.Function

class MediaScanFunction(private val activity: ImageGridViewActivity) : Function<String, Boolean> {

    override fun apply(it: String): Boolean {
        val curTime = System.currentTimeMillis()
        val mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Only rows whose mime type starts with "image/" are returned, newest added first, so the
        // first image seen in a directory is its newest.
        val mCursor = activity.contentResolver.query(mImgUri, null, "mime_type like ? ", arrayOf("image/%"), MediaStore.Images.Media.DATE_ADDED + " DESC")

        Logger.i("ImageGridViewActivity",
                "query consume time:" + (System.currentTimeMillis() - curTime))
        try {
            // Declared outside the loop: a row whose datetaken is null reuses the previous row's
            // value, and the first row starts from "".
            var dateTaken = ""
            // A null cursor jumps to the catch, skipping all images while the video scan still
            // runs.
            if (mCursor == null) throw NullPointerException()

            while (mCursor.moveToNext()) {

                // 获取图片的路径
                val path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA))
                // Paths the activity does not accept as images are logged and left out of every
                // collection and count.
                if (!activity.isImagePath(path)) {
                    Logger.w("ImageGridViewActivity",
                            "we think it is not image:" + path)
                    continue
                }
                // 获取该图片的父路径名
                val dirPath = mCursor.getString(mCursor
                        .getColumnIndex("bucket_display_name"))

                // The parent directory is the path up to its last slash, e.g.
                // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". A path with no slash
                // makes substring throw, which ends the image loop via the catch.
                var lastIndex = path.lastIndexOf("/")
                var parentPath = path.substring(0, lastIndex)

                var mDirInfo: ImageDir? = activity.map[parentPath]
                // The first image of a new directory becomes its cover, named from
                // bucket_display_name, and the directory is added to both imageFolders and map.
                if (mDirInfo == null) {
                    mDirInfo = ImageDir()
                    mDirInfo!!.firstImagePath = path
                    mDirInfo!!.dir = parentPath
                    mDirInfo!!.name = dirPath
                    activity.imageFolders.add(mDirInfo!!)
                    activity.map[parentPath] = mDirInfo
                }

                // Images are stored as VideoInfo with only thumbPath and add set, so they sort
                // together with videos by the same field.
                val newvedio = VideoInfo()
                newvedio.thumbPath = path
                if (mCursor.getString(mCursor.getColumnIndexOrThrow("datetaken")) != null) {
                    dateTaken = mCursor.getString(mCursor.getColumnIndexOrThrow("datetaken"))
                }
                newvedio.add = dateTaken
                activity.allList.add(newvedio)
                // Each accepted image adds one to its directory's count and one to the activity's
                // total.
                mDirInfo?.let {
                    it.count = it.count + 1
                    activity.totalCount += 1
                }
            }


            mCursor.close()

        } catch (e: Throwable) {
            Logger.d("ImageGridViewActivity", e.message)
            e.printStackTrace()
        } finally {
            mCursor?.close()
        }
        Logger.d("ImageGridViewActivity", "query video")
        try {


            var videoCursor: Cursor? = activity.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "mime_type like ? ", arrayOf("video/%"), MediaStore.Video.Media.DATE_ADDED + " DESC")

            try {
                // An empty or null cursor skips the loop; the finally still closes a non-null
                // cursor.
                if (videoCursor != null && videoCursor.moveToFirst()) {
                    do {
                        //找到视频的路径
                        val newvedio = VideoInfo()
                        val path_file = videoCursor
                                .getString(videoCursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        newvedio.filePath = path_file
                        newvedio.mimeType = videoCursor
                                .getString(videoCursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                        newvedio.title = videoCursor.getString(videoCursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                        // Videos take add from DATE_TAKEN, the same field images fill, so the sort
                        // mixes both kinds by date taken.
                        newvedio.add = videoCursor
                                .getString(videoCursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN))

                        var duration = videoCursor
                                .getString(videoCursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                        // A null duration is formatted as an empty string.
                        if (null == duration) duration = ""
                        newvedio.duration = activity.formatDuration(duration)
                        val ID = videoCursor
                                .getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                        // The thumbnail path comes from the row's _ID; it keys videoInfoMap, so a
                        // repeated path replaces the earlier entry.
                        newvedio.thumbPath = activity.getVedioThumbnail(ID.toString())
                        Logger.d("dev", "new thumn url is " + newvedio.thumbPath)
                        activity.videoInfoMap[newvedio.thumbPath] = newvedio
                        activity.allList.add(newvedio)


                        Logger.d("ImageGridViewActivity", newvedio.toString())
                    } while (videoCursor.moveToNext())
                    videoCursor.close()
                }
            } finally {
                videoCursor?.close()
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.d("ImageGridViewActivity", e.message)
        }


        activity.images.clear()

        // Sorting runs only with two or more entries; ThumbDateComparator orders by add, newest
        // first.
        if (activity.allList.size > 1) {
            activity.allList.sortWith(ThumbDateComparator<VideoInfo>())

        }

        // images ends up with one thumbPath per allList entry in the sorted order.
        for (info in activity.allList) {
            activity.images.add(info.thumbPath)
        }
        Logger.i("ImageGridViewActivity",
                "consume time:" + (System.currentTimeMillis() - curTime))
        return true
    }


}
