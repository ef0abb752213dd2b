/*
 * Inflates and shows a full-screen popup for a received red packet, naming the sender as a
 * single-chat or group display name. The popup, its root view and the disposable container are
 * fields that other code reads after show(). findViewById works only after show(), since content
 * is null until then. Dismissing the popup disposes the container and sets it to null.
 */
package ak.im.modules.redpacket

import ak.im.modules.display_name.DisplayNameUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.im.R
import app.im.ui.activity.IBaseActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The popup that opens a received red packet: who sent it, its greeting and the open button
 * (OpenRedPacketClickListener). The open request ends with the popup (compositeDisposable).
 */
class ReceiveRedPacketDialogImpl(
    val activity: IBaseActivity,
    val redPacket: RedPacketMessageBody,
    val group: String?,
    private val from: String?
) {
    var popupWindow: PopupWindow? = null
    /**
     * Null once the popup is dismissed, so code adding a request must check for null first.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    private var content: View? = null

    /** A view of the popup. */
    fun <T : View> findViewById(id: Int): T = content!!.findViewById(id)

    fun show() {
        val view = View.inflate(activity.activity, R.layout.dialog_receive_red_packet, null)
        content = view
        // Keeps the text before the first '@', e.g. "alice@host" gives "alice"; with no '@' the
        // whole string stays, and null stays null.
        val name = from?.substringBefore('@')
        // A null or empty group picks the single-chat name; otherwise the sender's name as shown
        // in that group.
        view.findViewById<TextView>(R.id.mTVSender).text = if (group.isNullOrEmpty()) {
            DisplayNameUtils.getUserDisplayNameWithoutOrgGroup(name)
        } else {
            DisplayNameUtils.getGroupUserDisplayNameWithoutOrgGroup(name, group)
        }
        view.findViewById<TextView>(R.id.mTVRedPacketTitle).text = redPacket.title
        view.findViewById<View>(R.id.mIVOpen).setOnClickListener(OpenRedPacketClickListener(this))
        // The last argument makes the popup focusable, so it takes touches and the back key.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        view.findViewById<View>(R.id.mIVClose).setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
        popupWindow = popup
        popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
