/*
 * Three adapters for the face panel. FaceAdapter fills a grid page with emoji characters or face
 * pictures. EmoticonAdapter fills a page with the user's emoticons, read from files.
 * FacePagerAdapter places the prebuilt page views in a ViewPager. Both grid adapters build their
 * cells in code and reuse a recycled view only when it is of the kind needed.
 */
package app.im.ui.view

import ak.im.module.ChatEmoji
import ak.im.module.Emoticon
import android.content.Context
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.im.R
import app.im.utils.FileUtils

/**
 * One page of emoji (text characters) or faces (pictures, isAsimEmoji) in the face panel.
 */
class FaceAdapter(private val context: Context, private val emojis: List<ChatEmoji>, private val pagerWidth: Int,
                  private val isAsimEmoji: Boolean) : BaseAdapter() {

    override fun getCount(): Int = emojis.size

    override fun getItem(position: Int): Any = emojis[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val emoji = emojis[position]
        // Cells are square. Faces take a sixth of the pager width and emoji a seventh, so 700 px
        // gives 116 px faces and 100 px emoji; a width of 0 or less leaves cells at wrap_content.
        val size = if (pagerWidth > 0) pagerWidth / (if (isAsimEmoji) 6 else 7) else AbsListView.LayoutParams.WRAP_CONTENT
        // the delete key and the faces are pictures; emoji are characters
        if (isAsimEmoji || emoji.id == R.drawable.emoji_delete_default) {
            // A recycled TextView is not reused for a picture cell; a new ImageView is made
            // instead.
            val image = convertView as? ImageView ?: ImageView(context)
            image.layoutParams = AbsListView.LayoutParams(size, size)
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            image.setImageResource(emoji.id)
            return image
        }
        val text = convertView as? TextView ?: TextView(context)
        text.layoutParams = AbsListView.LayoutParams(size, size)
        text.gravity = Gravity.CENTER
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        text.text = emoji.character
        return text
    }
}

/** The pages of the face panel's pager. */
class FacePagerAdapter(private val pages: ArrayList<View>?) : PagerAdapter() {

    /**
     * A null page list gives no pages.
     */
    override fun getCount(): Int = pages?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page view itself is the key returned to the pager, hence the identity test in
        // isViewFromObject.
        val page = pages!![position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Takes the page out of the container only; it stays in the list, so the pager can add it
        // again later.
        container.removeView(obj as View)
    }
}

/**
 * One page of the user's custom emoticons; the add tile (its time holds the add picture's id) comes
 * first.
 */
class EmoticonAdapter(private val emoticons: ArrayList<Emoticon>, private val context: Context) : BaseAdapter() {

    override fun getCount(): Int = emoticons.size

    override fun getItem(position: Int): Any = emoticons[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val image = convertView as? ImageView ?: ImageView(context)
        val size = context.resources.getDimensionPixelSize(R.dimen.emoticon_cell_size)
        image.layoutParams = AbsListView.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val emoticon = emoticons[position]
        if (isAddTile(emoticon)) {
            image.setImageResource(R.mipmap.emoticon_add)
        } else {
            // The file is decoded at each bind. A null url, or a file that BitmapFactory cannot
            // decode, shows the placeholder.
            val bitmap = emoticon.url?.let { BitmapFactory.decodeFile(FileUtils.getEmoticonPath(it)) }
            if (bitmap != null) image.setImageBitmap(bitmap) else image.setImageResource(R.drawable.emoticon_place)
        }
        return image
    }

    companion object {
        /**
         * The add tile is told apart by having no url and the add picture's resource id as its
         * time.
         */
        fun isAddTile(e: Emoticon): Boolean = e.url == null && e.time == R.mipmap.emoticon_add.toLong()
    }
}
