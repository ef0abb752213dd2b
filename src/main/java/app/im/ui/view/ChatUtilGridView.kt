package app.im.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The chat's "more operations" panel. Its children tagged "mimotalk" are the satellite-talk
 * operations, the others the normal ones; one set shows at a time.
 */
class ChatUtilGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun showMimoTalkOp() = showOps(true)

    fun showNormalOp() = showOps(false)

    private fun showOps(mimoTalk: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if ((child.tag == MIMO_TALK_TAG) == mimoTalk) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val MIMO_TALK_TAG = "mimotalk"
    }
}
