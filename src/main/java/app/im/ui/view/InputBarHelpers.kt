package app.im.ui.view

import ak.im.module.AKTopic
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.R

/** A TextWatcher that only looks at the text after each change. */
abstract class AfterTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/** An empty input shows the plus (more operations) button, a typed one the send button. */
class SendPlusWatcher(private val layout: FaceRelativeLayout) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val empty = s.isNullOrEmpty()
        layout.findViewById<View>(R.id.chat_add_more_btn)?.visibility = if (empty) View.VISIBLE else View.GONE
        layout.findViewById<View>(R.id.chat_normal_sendbtn)?.visibility = if (empty) View.GONE else View.VISIBLE
    }
}

/** Without the plus button the send button always shows, usable only with text typed. */
class SendEtWatcher(private val layout: FaceRelativeLayout) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val send = layout.findViewById<View>(R.id.chat_normal_sendbtn) ?: return
        send.visibility = View.VISIBLE
        send.isEnabled = !s.isNullOrEmpty()
    }
}

/** Narrows the suggested topics to those containing the typed text. */
class TopicWatcher(private val layout: FaceRelativeLayout) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val adapter = layout.findViewById<RecyclerView>(R.id.rv_topic_view)?.adapter as? TopicAdapter ?: return
        adapter.filter(s?.toString() ?: "")
    }
}

/** New topics from the topic source go to the input's topic list. */
class TopicUpdateCallback(private val layout: FaceRelativeLayout) {
    fun onTopicsUpdated(topics: ArrayList<AKTopic>) {
        layout.refreshTopicView(topics)
    }
}

/** The suggested topics, one row each (the row's tag is its topic), narrowed by filter. */
class TopicAdapter(private val context: Context, topics: ArrayList<AKTopic>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var all = ArrayList(topics)
    private var shown = ArrayList(topics)
    private var query = ""
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    fun refreshTopics(topics: ArrayList<AKTopic>) {
        all = ArrayList(topics)
        filter(query)
    }

    fun filter(text: String) {
        query = text.trim()
        shown = ArrayList(all.filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pad = context.resources.getDimensionPixelSize(R.dimen.topic_item_ml)
        row.setPadding(pad, pad / 2, pad, pad / 2)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        row.text = shown[position].name
        row.tag = shown[position]
        row.setOnClickListener { clickListener?.onClick(it) }
    }

    override fun getItemCount(): Int = shown.size
}

/** A divider line under each row but the last, of the configured colour, height and margins. */
class RecyclerViewItemDecoration(context: Context, private val config: Config) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = context.resources.getColor(config.colorRes) }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect((parent.paddingLeft + config.marginLeft).toFloat(), top,
                    (parent.width - parent.paddingRight - config.marginRight).toFloat(), top + config.height, paint)
        }
    }

    class Config(val colorRes: Int, val height: Int, val marginLeft: Int, val marginRight: Int)

    class Builder private constructor() {
        private var colorRes = R.color.transparent
        private var height = 1
        private var marginLeft = 0
        private var marginRight = 0

        fun setColor(colorRes: Int): Builder = apply { this.colorRes = colorRes }
        fun setHeight(height: Int): Builder = apply { this.height = height }
        fun setMarginLeft(margin: Int): Builder = apply { marginLeft = margin }
        fun setMarginRight(margin: Int): Builder = apply { marginRight = margin }
        fun build(): Config = Config(colorRes, height, marginLeft, marginRight)

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }
}

/** The bot menu button: opens the menu in the input bar's place, or closes it again. */
class MenuClickListener(private val layout: FaceRelativeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val menu = layout.mMenu ?: return
        layout.isMenuOpen = !layout.isMenuOpen
        layout.refreshMenu(menu)
    }
}

/**
 * Lays the bot's menu entries out in the input bar (after the old ones are removed); tapping an
 * entry sends its name as a message through the send button.
 */
class MenuOpenRunnable(private val layout: FaceRelativeLayout) : Runnable {
    override fun run() {
        val menu = layout.mMenu ?: return
        val bar = layout.mMenuView?.parent as? ViewGroup ?: return
        layout.removeOldMenu()
        for (i in 0 until menu.size) {
            val name = menu.getJSONObject(i)?.getString("name") ?: continue
            val entry = TextView(layout.context)
            entry.text = name
            entry.gravity = android.view.Gravity.CENTER
            entry.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            entry.setOnClickListener {
                layout.mInputEditText?.setText(name)
                layout.mSendBtn?.performClick()
            }
            bar.addView(entry)
        }
        layout.isMenuOpen = true
    }
}
