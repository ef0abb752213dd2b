/*
 * Back button handler that simply finishes the image grid activity.
 */
package app.im.ui.activity

import android.view.View

/**
 * 图片采集返回监听器
 */
internal class ImageGridBackClickListener(private val activity: ImageGridViewActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
