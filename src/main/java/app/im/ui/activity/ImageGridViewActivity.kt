/*
 * Lets the user pick pictures from external storage in a grid, grouped by folder, and returns the
 * choice to the caller. onCreate reads the "purpose" extra to set maxNum, registers with EventBus,
 * binds views and listeners, and then calls getImages. getImages checks that storage is mounted
 * and asks for write permission. queryImage scans media on an io thread and hands the result to
 * consumers on the main thread. Picking a folder from ListImageDirPopWindow calls selected().
 * Selection changes arrive as EventBus events, and each one ends in refreshView, which keeps the
 * title and the confirm button in step with the adapter's selected paths.
 */
package app.im.ui.activity

import ak.event.ImageChooseEvent
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import ak.im.module.ImageDir as ImageFolder
import app.im.ui.view.ImageGridAdapter as GridViewImageAdapter
import app.im.ui.view.ListImageDirPopWindow
import app.im.utils.Logger
import ak.extension.ViewUtils
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import java.util.Comparator

class ImageGridViewActivity : SwipeBackActivity(), ListImageDirPopWindow.OnImageDirSelected {
    /**
     * Set in onCreate from iBaseActivity.screenHeight, so initListDirPopupWindow sizes the popup
     * correctly only after onCreate has run.
     */
    private var mScreenHeight: Int = 0
    internal var totalCount = 0
    internal var mGirdView: GridView? = null
    internal var mBack: View? = null
    internal var mTitle: TextView? = null
    internal var mPreview: TextView? = null
    private var mConfirm: Button? = null
    internal var mPurpose: String? = null
    internal var mImgDir: File? = null
    internal var adapter: GridViewImageAdapter? = null
    internal var mListImageDirPopWindow: ListImageDirPopWindow? = null
    private var currentName: String? = null
    internal var isQuerySuccess = false
    val map = HashMap<String, ImageFolder>()
    internal val videoList = HashMap<String,VideoInfo>()
    internal val allList = ArrayList<VideoInfo>()

    /**
     * Passed to the adapter as its limit. onCreate sets it to 0 for "add_emoticon" and to 8 for
     * any other non-null purpose; with no purpose the default of 8 stays.
     */
    internal var maxNum = 8
    //用一个集合来存储要显示得图片的所有路径
    internal var mImages: MutableList<String> = ArrayList()
    /**
     * 显示所有图片的所有文件夹的集合
     */
    internal val mImageFolders = ArrayList<ImageFolder>()

    /**
     * Each call builds a new adapter over mImages and videoList, replacing any earlier one. If the
     * grid view is missing, the adapter is created but never attached.
     */
    internal fun dataToView() {
        adapter = GridViewImageAdapter(applicationContext, mImages, LayoutRes.grid_item, null, true, maxNum, videoList)
        if (mGirdView != null) {
            mGirdView!!.adapter = adapter
        }
    }

    @SuppressLint("CheckResult")
    private fun getImages() {
        // Without mounted storage the user gets a toast and no permission request is made, so no
        // scan starts.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            iBaseActivity.showToast(StringRes.no_find_storge)
            return
        }
        // The subscription result is not kept, which is why CheckResult is suppressed.
        // StoragePermissionConsumer receives the grant result.
        iBaseActivity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(StoragePermissionConsumer(this))
    }

    private fun initEvent() {
        if (mBack != null) {
            mBack!!.setOnClickListener(ImageGridBackClickListener(this))
        }
        if (mPreview != null) {
            mPreview!!.setOnClickListener(ImageSelectNextClickListener(this))
        }
        if (mConfirm != null) {
            mConfirm!!.isEnabled = false
        }
        if (mConfirm != null) {
            mConfirm!!.setOnClickListener(ConfirmClickListener(this))
        }
        imageDirTV.setOnClickListener(ImageDirClickListener(this))
    }

    /**
     * The popup is 70% of the screen height, for example 1920 gives 1344. It receives the
     * mImageFolders list itself.
     */
    internal fun initListDirPopupWindow() {
        val imageFloders = mImageFolders
        val contentView = LayoutInflater.from(applicationContext).inflate(LayoutRes.popupwindow_list_layout, null)
        mListImageDirPopWindow = ListImageDirPopWindow(ViewGroup.LayoutParams.MATCH_PARENT, (0.7 * mScreenHeight).toInt(),
                imageFloders, contentView)
        if (mListImageDirPopWindow != null) {
            mListImageDirPopWindow!!.setOnImageDirSelected(this)
        }

    }

    /**
     * Any open alert dialog is dismissed before the progress dialog shows. Flowable.just emits one
     * item, so MediaScanFunction runs once on the io scheduler. The outcome goes to the success or
     * error consumer on the main thread, bound by bindAutoDispose.
     */
    internal fun queryImage() {
        iBaseActivity.dismissAlertDialog()
        iBaseActivity.showPGDialog(null, getString(StringRes.loading_image))
        Flowable.just("query")
                .map(MediaScanFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose())
                .subscribe(ImageGridPermissionConsumer(this), ImageGridErrorConsumer(this))
    }

    private fun initView() {
        mBack = findViewById(IdRes2.tv_title_back)
        mTitle = findViewById<View>(IdRes2.image_tv_title_lh) as TextView
        mPreview = findViewById<View>(IdRes2.image_btn_right_lh) as TextView
        mConfirm = findViewById<View>(IdRes2.button_confirm) as Button
        mGirdView = findViewById<View>(IdRes2.image_grid_view) as GridView
        // Screens 720 pixels wide or wider get 4 columns, for example 1080 gives 4 and 480 gives
        // 3.
        if (iBaseActivity.screenWidth >= 720) {
            if (mGirdView != null) {
                mGirdView!!.numColumns = 4
            }
        } else {
            if (mGirdView != null) {
                mGirdView!!.numColumns = 3
            }
        }
        // The QR-code purpose hides the preview control.
        if ("select_a_qr_code_img" == mPurpose) {
            ViewUtils.gone(mPreview)
        }
    }

    /**
     * Returns with a warning if the adapter or its selected list is null. Otherwise it uses the
     * selection size: zero restores the folder name and disables and hides confirm, and any other
     * size shows the count in the title and the button. mTitle and mConfirm must already be bound
     * by initView.
     */
    private fun refreshView() {
        adapter ?: run {
            Logger.w("ImageGridViewActivity", "adapter is null")
            return
        }
        val path = adapter!!.selectedImagePathList
        var adapterSelectedImagePathList: List<String>? = null
        path?.let { adapterSelectedImagePathList = path }
        ?: run {
            Logger.w("ImageGridViewActivity", "ic_user_selected is null")
            return
        }
        val size = adapterSelectedImagePathList!!.size
        if (adapterSelectedImagePathList!!.size == 0) {
            mTitle!!.text = currentName
            mConfirm!!.isEnabled = false
            ViewUtils.gone(mConfirm)
        } else {
            mTitle!!.text = getString(StringRes.choose_picture_x, size)
            ViewUtils.visible(mConfirm)
            mConfirm!!.isEnabled = true
            mConfirm!!.text = getString(StringRes.ensure_x_x, adapter!!.selectedImagePathList.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before the content view is set, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_imagegridview)
        mScreenHeight =
                iBaseActivity.screenHeight
        val intent = intent
        if (intent != null) {
            mPurpose = intent!!.getStringExtra("purpose")
        }

        if (mPurpose != null) {
            var length: Int

            when (mPurpose) {
                "add_emoticon" -> length = 0

                else -> length = 8
            }

            maxNum = length
        }
        currentName = getString(StringRes.picture_recently)
        // Registering before the views are bound means an early event reaches refreshView, which
        // returns if no adapter exists yet.
        register()
        initView()
        initEvent()
        getIBaseActivity().registerSecurityChangedListener(ThemeColorCallback(this))
        // Storage and permission work starts only after the views and listeners exist.
        getImages()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with register in onCreate, so no events reach a destroyed
        // activity.
        unregister()
        iBaseActivity.dismissPGDialog()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 17 with RESULT_OK is forwarded: its data becomes this activity's
        // result and the screen closes. Every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Collects originalPath of every checked photo and replaces the adapter's selection with it.
     * The original-image checkbox follows the first photo's isSource flag, and an empty list
     * leaves the checkbox unchanged.
     */
    fun onEventMainThread(event: ImageChooseEvent) {
        val list = ArrayList<String>()
        val pathList = event.photos
        for (item in pathList) {
            if (item.isChecked) {
                list.add(item.originalPath)
            }
        }
        if (pathList.size > 0) {
            originalBtn.isChecked = pathList[0].isSource
        }

        if (adapter != null) {
            adapter!!.setSelectedImage(list)
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        refreshView()
    }

    fun onEventMainThread(event: GridViewImageAdapter.SelectionChangedEvent) {
        refreshView()
    }

    /**
     * currentName and refreshView are updated first, so an empty selection already shows the new
     * folder name. mImgDir is set before ImageDirMapper runs on the io thread.
     */
    override fun selected(folder: ImageFolder) {
        currentName = folder.name
        refreshView()

        mImgDir = File(folder.dir)
        Flowable.just(folder)
                .map(ImageDirMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose())
                .subscribe(ImageDirSelectConsumer(this, folder))
    }

    fun register() {
        EventBus.getDefault().register(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns bare file names, not full paths, sorted newest first by FileComparatorByDate. A path
     * that does not exist gives an empty list.
     */
    internal fun getAlbum(path: String): List<String> {
        val images = ArrayList<String>()
        val file = File(path)
        if (file.exists()) {
            val filteredFiles = file.listFiles(ImageFileFilter(this))
            val tempList = ArrayList<File>()
            for (i in filteredFiles) {
                tempList.add(i)
            }
            Collections.sort(tempList, FileComparatorByDate())
            for (i in tempList) {
                images.add(i.name)
            }
        }
        return images
    }

    //根据videoId 也就是 media表_id 获取视频缩略图
    private fun getVideoSystemThumbnail(videoId: String): String {
        // Looks up the thumbnail row whose VIDEO_ID equals the given id.
        val cursor = contentResolver.
                query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns.DATA),
                        "${MediaStore.Video.Thumbnails.VIDEO_ID}=?", arrayOf(videoId), null)
        // Stays empty when the cursor is null or has no rows, so callers can test isEmpty().
        var thumbPath = ""
        cursor?.let {
            if (cursor.moveToFirst()) {
                thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            }
            cursor.close()
        }
        return thumbPath
    }

    /**
     * If no thumbnail is recorded, getThumbnail is called only to make the system create a micro
     * thumbnail; its returned bitmap is dropped and the table is queried again, which can still
     * give an empty string. A non-numeric id makes toLong() throw.
     */
    fun getVedioThumbnail(id:String):String {
        var path = getVideoSystemThumbnail(id)
        if (path.isEmpty()) {
            MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id.toLong(), MediaStore.Video.Thumbnails.MICRO_KIND, null)
            path = getVideoSystemThumbnail(id)
        }
        return path
    }

    //转换视频时长   00:00:00
    fun formatDuration(duration: String): String{
        var time = ""
        try {
            val ms = Integer.parseInt(duration)
            val ss = 1000
            val mi = ss * 60
            val hh = mi * 60

            var nowTime = 0
            val hour = ms / hh
            nowTime = ms % hh
            val minute = nowTime / mi
            nowTime = nowTime % mi
            val second = nowTime / ss
            var hourS = hour.toString()
            // Each part is padded to two digits only when it has one, so 125 hours stays "125".
            hourS = if(hourS.length < 2) "0$hourS" else hourS
            time = "$hourS:"

            var minuteS = minute.toString()
            minuteS = if(minuteS.length < 2) "0$minuteS" else minuteS
            time += "$minuteS:"

            var secondS = second.toString()
            secondS = if(secondS.length < 2) "0$secondS" else secondS
            time += secondS
        } catch (ex: Throwable) {
            ex.stackTrace
        }
        return time
    }

    /**
     * A plain holder whose fields all start as empty strings, so toString never prints null.
     */
    class VideoInfo {
        var filePath : String = ""//文件路径
        var mimeType : String = ""//MIME类型
        var thumbPath: String = ""//文件缩略图路径
        var title : String = ""//文件标题
        var duration: String = ""
        var add : String = ""

        override fun toString(): String {
            return "filepath is $filePath,type is $mimeType,thumbPath is $thumbPath,title is $title,duration is $duration,add is $add"
        }
    }

    /**
     * 文件按修改时间排序
     */
    class FileComparatorByDate : Comparator<File> {

        /**
         * Null or missing files sort before existing ones. Two missing files compare equal.
         */
        override fun compare(file: File?, file1: File?): Int {
            val isEmptyFirstFile = file == null || !file.exists()
            val isEmptySecondFile = file1 == null || !file1.exists()

            if (isEmptyFirstFile && isEmptySecondFile) {
                return 0
            } else if (isEmptyFirstFile) {
                return -1
            } else if (isEmptySecondFile) {
                return 1
            }

            val firstFileLastEditTime = file!!.lastModified()
            val scondFileLastEditTime = file1!!.lastModified()

            // A newer file sorts first. For example, a first file modified at 200 and a second at
            // 100 gives -1, so the first file comes earlier.
            return if (scondFileLastEditTime < firstFileLastEditTime)
                -1
            else if (scondFileLastEditTime == firstFileLastEditTime)
                0
            else
                1
        }
    }

    companion object {
    }

    /**
     * Returns false for null. The check lowercases the path and matches suffixes, so ".JPG"
     * passes. The last test has no leading dot and so matches any name ending in "webp".
     */
    internal fun isImagePath(path: String?): Boolean {
        if (path == null)
            return false
        val lcasePath = path.toLowerCase()
        return lcasePath.endsWith(".jpg") || lcasePath.endsWith(".png") || lcasePath.endsWith(".gif") || lcasePath.endsWith(".jpeg") || lcasePath.endsWith("webp")
    }
}
