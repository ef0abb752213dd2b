package app.im.ui.view

import ak.im.module.ChatEmoji
import ak.im.module.Emoticon
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.im.R
import app.im.ui.activity.EmoticonManagerActivity

/** Marks tab as the chosen one of the face panel's three tabs (emoji, faces, emoticons). */
private fun FaceRelativeLayout.selectTab(check: Int, tab: View) {
    for (id in intArrayOf(R.id.iv_emoji_image, R.id.iv_asim_image, R.id.iv_emoticon_img)) {
        findViewById<View>(id)?.setBackgroundColor(resources.getColor(R.color.transparent))
    }
    tab.setBackgroundColor(resources.getColor(R.color.linegray))
    currentCheck = check
}

/** The emoji tab: the emoji pages, 7 columns. */
class EmojiTabClickListener(private val layout: FaceRelativeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.selectTab(0, v)
        layout.initViewPager(layout.emojis, 7, false)
        layout.initPoint()
        layout.initViewPager()
    }
}

/** The faces tab: the picture faces, 6 columns. */
class AsimEmojiTabClickListener(private val layout: FaceRelativeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.selectTab(1, v)
        layout.initViewPager(layout.asim_emojis, 6, true)
        layout.initPoint()
        layout.initViewPager()
    }
}

/** The emoticons tab: the user's own emoticons. */
class EmoticonTabClickListener(private val layout: FaceRelativeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.currentCheck = 2
        layout.initEmoticon()
    }
}

/** The emoticon settings button: opens the emoticon manager. */
class EmoticonSetClickListener(private val layout: FaceRelativeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.context.startActivity(Intent(layout.context, EmoticonManagerActivity::class.java))
    }
}

/** A tap on an emoticon sends it; the add tile opens the emoticon manager. */
class EmoticonItemClickListener(private val layout: FaceRelativeLayout, private val pages: ArrayList<ArrayList<Emoticon>>,
                                private val page: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val emoticon = pages[page][position]
        if (EmoticonAdapter.isAddTile(emoticon)) {
            layout.context.startActivity(Intent(layout.context, EmoticonManagerActivity::class.java))
        } else {
            layout.sendEmoticon(emoticon)
        }
    }
}

/** Keeps the panel's current page and its dots in step with the pager. */
class FacePageChangeListener(private val layout: FaceRelativeLayout) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        layout.current = position
        layout.drawPoint(position)
    }
}

/**
 * A long press on an emoji or face shows it enlarged above the cell for a moment; the delete key
 * has no preview.
 */
class EmojiLongClickListener(private val layout: FaceRelativeLayout, private val emojis: List<List<ChatEmoji>>,
                             private val page: Int, private val isAsimEmoji: Boolean, private val columns: Int) :
        AdapterView.OnItemLongClickListener {

    /** The preview on show, if any. */
    var preview: PopupWindow? = null
        private set

    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        val emoji = emojis[page][position]
        if (emoji.id == R.drawable.emoji_delete_default) {
            return false
        }
        val content: View = if (isAsimEmoji) {
            ImageView(layout.context).apply { setImageResource(emoji.id) }
        } else {
            TextView(layout.context).apply {
                text = emoji.character
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
            }
        }
        content.setBackgroundColor(Color.WHITE)
        val size = (layout.width / columns).coerceAtLeast(1) * 2
        preview?.dismiss()
        val popup = PopupWindow(content, size, size)
        preview = popup
        popup.showAsDropDown(view, 0, -(view.height + size))
        view.postDelayed({ popup.dismiss() }, PREVIEW_MS)
        return true
    }

    companion object {
        const val PREVIEW_MS = 1000L
    }
}
