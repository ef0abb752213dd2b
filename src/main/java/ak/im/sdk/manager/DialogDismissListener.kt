/*
 * Click listener whose only effect is dismissing the given activity's alert dialog.
 */
package ak.im.sdk.manager

import android.view.View
import app.im.ui.activity.IBaseActivity

internal class DialogDismissListener internal constructor(private val mActivity: IBaseActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        mActivity.dismissAlertDialog()
    }
}
