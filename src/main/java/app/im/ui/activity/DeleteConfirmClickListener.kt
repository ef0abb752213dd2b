package app.im.ui.activity

import ak.event.EmoticonChangedEvent
import ak.im.sdk.manager.EmoticonManager
import android.view.View
import app.im.StringRes
import app.im.utils.EventBusHelper
import app.worker.BaseHandler
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * "OK" in the delete confirmation: asks the server to delete the chosen emoticons; when it did,
 * removes them from this device (after which the grid reloads) and leaves edit mode.
 */
internal class DeleteConfirmClickListener(private val activity: EmoticonManagerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val base = activity.getIBaseActivity()
        base.dismissAlertDialog()
        val ids = ArrayList(activity.chooseList)
        base.showPGDialog(activity.getString(StringRes.please_wait))
        activity.doAsync {
            val ret = EmoticonManager.instance.deleteEmoticonIQ(ids)
            uiThread {
                base.dismissPGDialog()
                if (ret == 0) {
                    if (it.status) it.managerEmoticon()
                    val manager = EmoticonManager.instance
                    manager.deleteEmoticonInfofromDB(ids)
                    // queued behind the deletion on the same worker: the server's list is read again, and the grid reloads without them
                    manager.addEmoticonManagerWork(BaseHandler { if (!manager.syncEmoticons()) EventBusHelper.sendEvent(EmoticonChangedEvent()) })
                } else {
                    base.showToast(it.getString(StringRes.emoticon_delete_failed))
                }
            }
        }
    }
}
