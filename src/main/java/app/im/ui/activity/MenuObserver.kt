/*
 * Observer for the menu lists built for a long-clicked approval message. The first list creates a
 * MenuAdapter and shows a dialog holding a max-height list of the items. Later lists are appended
 * to that adapter and return without opening another dialog. The message and presenter are kept
 * for DeleteMessageItemClickListener, which reads them when an item is tapped.
 */
package app.im.ui.activity

import ak.rx.BaseObserver
import ak.view.AKeyDialog
import android.view.View
import app.im.ColorRes
import app.im.StringRes
import ak.im.module.ChatMessage
import ak.im.module.ApprovalCategory as MsgLongClickMenuItem
import app.im.ui.view.MaxHeightListView
import app.im.ui.view.MenuAdapter
import app.im.utils.Logger

class MenuObserver internal constructor(internal val presenter: ApprovalLongClickListener, private val startTime: Long, val message: ChatMessage?): BaseObserver<ArrayList<MsgLongClickMenuItem>>() {

    var arrayAdapter: MenuAdapter? = null

    override fun onNext(menus: ArrayList<MsgLongClickMenuItem>) {

        Logger.i(ApprovalNotificationActivity.TAG,
                "check time:" + (System.currentTimeMillis() - startTime))

        // The adapter field tells the first emission from later ones; only the first builds and
        // shows the dialog.
        if (null == arrayAdapter) {
            arrayAdapter = MenuAdapter(presenter.activity.context, menus)
        } else {
            arrayAdapter!!.addMenu(menus)
            return
        }

        val mListView = MaxHeightListView(presenter.activity.context)
        mListView.overScrollMode = View.OVER_SCROLL_NEVER
        mListView.adapter = arrayAdapter

        // A transparent divider with zero height makes the rows sit with no visible separators.
        mListView.divider = presenter.activity.resources.getDrawable(ColorRes.transparent_absolute)
        mListView.dividerHeight = 0

        val dialog = AKeyDialog(presenter.activity.context).setContentView(mListView).setViewWidth(236).setCanceledOnTouchOutside(true)

        // The item handler receives the dialog so it can close it before acting on the tapped
        // entry.
        mListView.onItemClickListener = DeleteMessageItemClickListener(this, dialog)

        // The cancel button only closes the dialog; nothing is deleted.
        dialog.setPositiveButton(presenter.activity.getString(StringRes.cancel), DismissDialogClickListener(dialog))

        dialog.show()

    }


}
