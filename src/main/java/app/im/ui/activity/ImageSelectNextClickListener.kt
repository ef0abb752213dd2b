/*
 * Next-button handler for the image grid. With at least one image selected, it opens the preview
 * screen for a result, passing the selected paths and the state of the original-image checkbox.
 * Otherwise it shows a toast asking the user to choose a picture.
 */
package app.im.ui.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import app.im.IdRes2
import app.im.StringRes

/**
 * 图片选择
 */
internal class ImageSelectNextClickListener(private val activity: ImageGridViewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedImagePathList = activity.adapter?.selectedImagePathList
        if (selectedImagePathList != null && !(selectedImagePathList.size == 0)) {
            val intent = Intent(activity, ImageSelectPreviewActivity::class.java)
            intent.putStringArrayListExtra("photodata", selectedImagePathList)

            val box: CheckBox = activity.findViewById(IdRes2.originalBtn)
            intent.putExtra("is_original", box.isChecked)
            // Request code 17 lets the grid activity recognise this preview's result when it
            // returns.
            activity.startActivityForResult(intent, 17)
        } else {
            activity.iBaseActivity.showToast(StringRes.choose_and_picture_preview)
        }
    }
}
