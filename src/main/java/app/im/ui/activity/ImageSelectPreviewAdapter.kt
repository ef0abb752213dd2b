/*
 * This pager adapter shows the activity's photos one per page. GIF files go into a PhotoView
 * loaded through AvatarManager. Every other image goes into a SubsamplingScaleImageView that is
 * given the activity's click listener and scale configuration. Each page's view is also its key
 * object, so removal and matching work on the view itself.
 */
package app.im.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.im.ColorRes
import ak.im.sdk.manager.AvatarManager
import app.im.utils.FileSaver
import app.im.utils.Logger
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView

internal class ImageSelectPreviewAdapter(private val activity: ImageSelectPreviewActivity) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView(`object` as View?)
    }

    override fun getCount(): Int {
        // This reads the activity's list on each call, so the page count follows changes to that
        // list once the adapter is notified.
        return activity.photos.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val model = activity.photos[position]
        val file = model.mFile.absolutePath
        if (FileSaver.isGifImage(file)) {
            val imageView = PhotoView(container.context)
            container.addView(imageView)
            AvatarManager.getInstance()
                    .displayImage(model.mFile.absolutePath, ColorRes.image_loading, imageView)
            return imageView
        } else {
            val imageView = SubsamplingScaleImageView(container.context)
            container.addView(imageView)
            Logger.i("ImageSelectPreviewActivity", "instantiate item,file:$file")
            imageView.setImage(ImageSource.uri(file))
            // Only non-GIF pages get the activity's click listener.
            imageView.setOnClickListener(activity.clickListener)
            FileSaver.configScaledImageView(imageView)
            return imageView
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A reference check is enough because instantiateItem returns the added view as the key.
        return view === `object`
    }

}
