/*
 * Asks for confirmation before deleting the selected files. The confirm action is a
 * DeleteSelectedClickListener bound to this listener.
 */
package app.im.ui.activity

import android.view.View
import app.im.StringRes

class FolderPreviewDeleteListener(val activity: FolderPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.iBaseActivity.showAlertDialog(activity.getString(StringRes.reset_operation_hint),
                activity.getString(StringRes.whether_or_not_delete_selected_file), DeleteSelectedClickListener(this))
    }
}
