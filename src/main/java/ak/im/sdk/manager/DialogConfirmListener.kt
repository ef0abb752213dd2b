/*
 * Runs the supplied action first and only then dismisses the activity's alert dialog, so the
 * action executes while the dialog is still up.
 */
package ak.im.sdk.manager

import android.view.View
import app.im.ui.activity.IBaseActivity

internal class DialogConfirmListener(
    val action: () -> Unit,
    mActivity: IBaseActivity
) : View.OnClickListener {

    private val mActivity: IBaseActivity = mActivity

    override fun onClick(v: View) {
        action.invoke()
        mActivity.dismissAlertDialog()
    }
}
