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

    private var allowFile = true
    private var allowRedPacket = true

    /** Sets the panel up for the chat (name, type); allowFile: whether the file operation shows. */
    fun prepare(iBase: app.im.ui.activity.IBaseActivity, name: String?, chatType: String?, allowFile: Boolean) {
        this.allowFile = allowFile
    }

    fun setChatAllowRedPacket(allow: Boolean) {
        allowRedPacket = allow
    }

    /**
     * Shows the normal operations of the groups in items (BASE_OPERATION, EXTRA_OPERATION); those
     * tagged "file" or "redpacket" only when allowed.
     */
    fun addSomeOP(items: android.util.SparseIntArray) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val shown = when (child.tag) {
                MIMO_TALK_TAG -> false
                FILE_TAG -> allowFile && items.indexOfKey(BASE_OPERATION) >= 0
                RED_PACKET_TAG -> allowRedPacket && items.indexOfKey(EXTRA_OPERATION) >= 0
                else -> items.indexOfKey(BASE_OPERATION) >= 0
            }
            child.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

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
        const val FILE_TAG = "file"
        const val RED_PACKET_TAG = "redpacket"
        const val BASE_OPERATION = 1
        const val EXTRA_OPERATION = 2
    }
}
