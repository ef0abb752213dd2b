package app.im.ui.activity

import android.view.View

/**
 * "Cancel" in the delete confirmation: closes the dialog and keeps the selection.
 */
internal class DeleteCancelClickListener(private val activity: EmoticonManagerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getIBaseActivity().dismissAlertDialog()
    }
}
