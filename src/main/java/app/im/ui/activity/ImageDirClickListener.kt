package app.im.ui.activity

import android.view.View

/**
 * The folder name under the grid: opens the list of picture folders (once the scan has finished).
 */
internal class ImageDirClickListener(private val activity: ImageGridViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val popup = activity.mListImageDirPopWindow ?: return
        popup.showAsDropDown(v, 0, 0)
    }
}
